/*
 * Stores developer and dialog-timing settings as typed, persisted values. Each static delegate
 * field binds one preference key and its default to the shared preference store, and the instance
 * getters and setters read or write through those delegates. Every access passes the instance and
 * a property reference picked from the properties array by a fixed index, so the array order must
 * match the delegate each accessor uses. Static initialization runs top to bottom: the reference
 * array is built first, then the instance and the lazy store, then the delegates, which need the
 * instance to exist.
 */
package app.device;

import android.content.SharedPreferences;

import app.config.PreferenceHolder;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class DeveloperSettings implements PreferenceHolder {

    /**
     * Property references passed to the delegates' getValue and setValue: index 0 developerMode, 1
     * developerBucket, 2 developerCountry, 3 lastShowRateDialogTime, 4 hasRateDialogStarVersion, 5
     * notificationSwitch, 6 lastShowUpdateDialogTime.
     */
    public static final KProperty[] properties;

    static {
        // Seven slots, one for each delegate below; a new setting needs a larger array and an
        // unused index for its reference.
        KProperty[] refs = new KProperty[7];
        MutablePropertyReference1Impl developerModeRef = new MutablePropertyReference1Impl(DeveloperSettings.class, "developerMode", "getDeveloperMode()Z", 0);
        Reflection.mutableProperty1(developerModeRef);
        refs[0] = developerModeRef;
        MutablePropertyReference1Impl developerBucketRef = new MutablePropertyReference1Impl(DeveloperSettings.class, "developerBucket", "getDeveloperBucket()Ljava/lang/String;", 0);
        Reflection.mutableProperty1(developerBucketRef);
        refs[1] = developerBucketRef;
        MutablePropertyReference1Impl developerCountryRef = new MutablePropertyReference1Impl(DeveloperSettings.class, "developerCountry", "getDeveloperCountry()Ljava/lang/String;", 0);
        Reflection.mutableProperty1(developerCountryRef);
        refs[2] = developerCountryRef;
        MutablePropertyReference1Impl lastShowRateDialogTimeRef = new MutablePropertyReference1Impl(DeveloperSettings.class, "lastShowRateDialogTime", "getLastShowRateDialogTime()J", 0);
        Reflection.mutableProperty1(lastShowRateDialogTimeRef);
        refs[3] = lastShowRateDialogTimeRef;
        MutablePropertyReference1Impl hasRateDialogStarVersionRef = new MutablePropertyReference1Impl(DeveloperSettings.class, "hasRateDialogStarVersion", "getHasRateDialogStarVersion()I", 0);
        Reflection.mutableProperty1(hasRateDialogStarVersionRef);
        refs[4] = hasRateDialogStarVersionRef;
        MutablePropertyReference1Impl notificationSwitchRef = new MutablePropertyReference1Impl(DeveloperSettings.class, "notificationSwitch", "getNotificationSwitch()Z", 0);
        Reflection.mutableProperty1(notificationSwitchRef);
        refs[5] = notificationSwitchRef;
        MutablePropertyReference1Impl lastShowUpdateDialogTimeRef = new MutablePropertyReference1Impl(DeveloperSettings.class, "lastShowUpdateDialogTime", "getLastShowUpdateDialogTime()J", 0);
        Reflection.mutableProperty1(lastShowUpdateDialogTimeRef);
        refs[6] = lastShowUpdateDialogTimeRef;
        properties = refs;
    }

    public static final DeveloperSettings instance = new DeveloperSettings();
    /**
     * Opens the store through PreferencesProvider only on first access, not during class loading.
     */
    public static final Lazy<SharedPreferences> preferences = LazyKt.lazy(PreferencesProvider.instance);
    /**
     * These fields come after instance and preferences so that the factory calls have a non-null
     * receiver; declared above instance, they would run while instance is still null.
     */
    public static final ReadWriteProperty developerMode = instance.createBooleanPreference("key_developer_mode", false);
    public static final ReadWriteProperty developerBucket = instance.createStringPreference("key_developer_bucket", "");
    public static final ReadWriteProperty developerCountry = instance.createStringPreference("key_developer_country", "");
    /**
     * Long and int defaults of 0 mean nothing has been recorded yet; RateDialogConfig treats a
     * zero rate-dialog time as unset and replaces it with the current time.
     */
    public static final ReadWriteProperty lastShowRateDialogTime = instance.createLongPreference("key_show_rate_dialog_time", 0);
    public static final ReadWriteProperty hasRateDialogStarVersion = instance.createIntPreference("key_has_rate_dialog_star_version", 0);
    /**
     * This is the only setting that defaults to true, so notifications count as on until false is
     * written.
     */
    public static final ReadWriteProperty notificationSwitch = instance.createBooleanPreference("key_notification_switch", true);
    public static final ReadWriteProperty lastShowUpdateDialogTime = instance.createLongPreference("key_last_show_update_dialog_time", 0);

    /**
     * Each create method checks the key and hands off to PreferenceHolder's default
     * implementation, passing this as the holder so that reads and writes go through
     * getSharedPreferences.
     */
    public ReadWriteProperty<PreferenceHolder, Boolean> createBooleanPreference(String key, boolean defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return PreferenceHolder.DefaultImpls.createBooleanPreference(this, key, defaultValue);
    }

    public ReadWriteProperty<PreferenceHolder, Integer> createIntPreference(String key, int defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return PreferenceHolder.DefaultImpls.createIntPreference(this, key, defaultValue);
    }

    public ReadWriteProperty<PreferenceHolder, Long> createLongPreference(String key, long defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        return PreferenceHolder.DefaultImpls.createLongPreference(this, key, defaultValue);
    }

    public ReadWriteProperty<PreferenceHolder, String> createStringPreference(String key, String defaultValue) {
        Intrinsics.checkNotNullParameter(key, "key");
        // A null default is rejected here, as is a null key.
        Intrinsics.checkNotNullParameter(defaultValue, "default");
        return PreferenceHolder.DefaultImpls.createStringPreference(this, key, defaultValue);
    }

    /**
     * Returns the single lazily created store that every delegate in this class reads and writes
     * through.
     */
    @Override
    public SharedPreferences getSharedPreferences() {
        return preferences.getValue();
    }

    /**
     * The int is boxed to Integer for the generic delegate and written under index 4, the
     * hasRateDialogStarVersion reference.
     */
    public void setHasRateDialogStarVersion(int value) {
        hasRateDialogStarVersion.setValue(this, properties[4], (Integer) value);
    }

    public void setLastShowRateDialogTime(long value) {
        lastShowRateDialogTime.setValue(this, properties[3], (Long) value);
    }

    public void setDeveloperBucket(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        developerBucket.setValue(this, properties[1], value);
    }

    public void setDeveloperMode(boolean value) {
        developerMode.setValue(this, properties[0], (Boolean) value);
    }

    /**
     * Reads through the delegate, which was created with an empty-string default for this key.
     */
    public String getDeveloperBucket2() {
        return (String) developerBucket.getValue(this, properties[1]);
    }

    public void setLastShowUpdateDialogTime(long value) {
        lastShowUpdateDialogTime.setValue(this, properties[6], (Long) value);
    }

    public void setDeveloperCountry(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        developerCountry.setValue(this, properties[2], value);
    }

    public void setNotificationSwitch(boolean value) {
        notificationSwitch.setValue(this, properties[5], (Boolean) value);
    }

    public String getDeveloperCountry2() {
        return (String) developerCountry.getValue(this, properties[2]);
    }

    public boolean getDeveloperMode2() {
        return (Boolean) developerMode.getValue(this, properties[0]);
    }

    /**
     * Numeric values come back boxed from the generic delegate and are unboxed through Number.
     */
    public int getHasRateDialogStarVersion2() {
        return ((Number) hasRateDialogStarVersion.getValue(this, properties[4])).intValue();
    }

    public long getLastShowRateDialogTime2() {
        return ((Number) lastShowRateDialogTime.getValue(this, properties[3])).longValue();
    }

    public long getLastShowUpdateDialogTime2() {
        return ((Number) lastShowUpdateDialogTime.getValue(this, properties[6])).longValue();
    }

    public boolean getNotificationSwitch2() {
        return (Boolean) notificationSwitch.getValue(this, properties[5]);
    }
}
