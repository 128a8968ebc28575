/*
 * Decides whether the rating dialog may be shown. It combines three remotely configured values (an
 * on/off switch, a new-user period in days and an interval in minutes) with state stored in
 * DeveloperSettings. shouldShowRateDialog checks, in order, the switch, a stored rating version,
 * the new-user period and the time since the stored dialog time, and the first failing check
 * returns false. Logging calls are forwarded to TaggedLogger's default implementations under the
 * rate-dialog tag.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.logging.TaggedLogger;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import kit.base.RemoteConfigGroup;

public final class RateDialogConfig extends RemoteConfigGroup implements TaggedLogger {
    public final static String TAG = "rate-dialog";
    /**
     * References at index 0 switch, 1 newUseDay and 2 launchInterval, which the getters pass to
     * the remote-config delegates.
     */
    public static final KProperty[] properties;

    static {
        KProperty[] refs = new KProperty[3];
        PropertyReference1Impl switchRef = new PropertyReference1Impl(RateDialogConfig.class, "switch", "getSwitch()Z", 0);
        Reflection.property1(switchRef);
        refs[0] = switchRef;
        PropertyReference1Impl newUseDayRef = new PropertyReference1Impl(RateDialogConfig.class, "newUseDay", "getNewUseDay()I", 0);
        Reflection.property1(newUseDayRef);
        refs[1] = newUseDayRef;
        PropertyReference1Impl launchIntervalRef = new PropertyReference1Impl(RateDialogConfig.class, "launchInterval", "getLaunchInterval()I", 0);
        Reflection.property1(launchIntervalRef);
        refs[2] = launchIntervalRef;
        properties = refs;
    }

    public final static RateDialogConfig instance = new RateDialogConfig();
    /**
     * Remote keys and defaults: the dialog is enabled, there is no new-user period, and 20 minutes
     * must pass between showings.
     */
    public static final ReadOnlyProperty switchEnabled = instance.booleanProperty("switch", true);
    public static final ReadOnlyProperty newUserDay = instance.intProperty("new_user_day", 0);
    public static final ReadOnlyProperty launchInterval = instance.intProperty("launch_interval_time", 20);

    public RateDialogConfig() {
        super("fun_rate_dialog");
    }

    @Override
    public void logMessage(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        TaggedLogger.DefaultImpls.logMessage(this, text);
    }

    public final boolean shouldShowRateDialog(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (!getSwitchEnabled()) {
            return false;
        }
        // 已记录的评分版本为 30001039 时不再弹出
        if (DeveloperSettings.instance.getHasRateDialogStarVersion2() == 30001039) {
            logMessage("has star rate");
            return false;
        } else if (isNewUser(context)) {
            logMessage("is new user");
            return false;
        } else {
            // A stored time of zero means none has been recorded, so the first eligible call
            // stores the current time and the dialog cannot show until one interval later.
            if (DeveloperSettings.instance.getLastShowRateDialogTime2() == 0) {
                DeveloperSettings.instance.setLastShowRateDialogTime(System.currentTimeMillis());
            }
            // Minutes are converted to milliseconds with a long multiply; with the default of 20,
            // the dialog is allowed once more than 1,200,000 ms have passed since the stored time.
            return (System.currentTimeMillis() - DeveloperSettings.instance.getLastShowRateDialogTime2()) > (((long) getLaunchInterval2()) * 60000);
        }
    }

    @Override
    public void log(String text, Throwable exception, boolean flag) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(exception, "exception");
        TaggedLogger.DefaultImpls.log(this, text, exception, flag);
    }

    @Override
    public void logException(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        TaggedLogger.DefaultImpls.logException(this, exception);
    }

    public boolean isNewUser(Context context) {
        // A period of zero or less turns the new-user check off.
        if (getNewUserDay() <= 0) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // installTime stays 0 when no package info comes back, so the elapsed time equals the
            // current epoch time and the user does not count as new.
            long installTime = 0;
            if (packageManager != null) {
                // Looks up a fixed package name; if it is not installed, getPackageInfo throws and
                // the catch below treats the user as not new.
                PackageInfo packageInfo = packageManager.getPackageInfo("com.free.vpn.bunny", 0);
                if (packageInfo != null) {
                    installTime = packageInfo.firstInstallTime;
                }
            }
            // Days are converted to milliseconds with a long multiply; with a 3-day period, the
            // user counts as new for the first 259,200,000 ms after first install.
            if ((System.currentTimeMillis() - installTime) < (((long) getNewUserDay()) * 86400000)) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            log("isNewUser error", e, false);
            return false;
        }
    }

    public boolean getSwitchEnabled() {
        return (Boolean) switchEnabled.getValue(this, properties[0]);
    }

    public int getNewUserDay() {
        return ((Number) newUserDay.getValue(this, properties[1])).intValue();
    }

    public int getLaunchInterval2() {
        return ((Number) launchInterval.getValue(this, properties[2])).intValue();
    }

    @Override
    public String getTAG() {
        return TAG;
    }
}
