/*
 * Groups three remote integer settings: splash page time, the update-check cool-down and the
 * refresh cool-down for the native ad on the connected page. The static block registers one Kotlin
 * property reference per setting in delegatedProperties, creates INSTANCE, and only then obtains
 * int delegates from the base group under remote keys, with fallbacks of 2000, 30 and 20. Getters
 * read by index: 0 is splash, 1 is check update and 2 is the native ad refresh. Reordering the
 * array without updating the getters makes a getter hand its delegate the wrong property
 * reference.
 */
package app.config;

import kit.base.RemoteConfigGroup;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

/**
 * App base config
 */
public final class AppBaseConfig extends RemoteConfigGroup {

    /* Property references handed to the delegates below. */
    public static final KProperty[] delegatedProperties;

    public static final AppBaseConfig INSTANCE;

    /* Splash page time. */
    public static final ReadOnlyProperty splashPageTime;

    /* Cool down before checking for an update. */
    public static final ReadOnlyProperty checkUpdateCD;

    /* Cool down before refreshing the native ad on the connected page. */
    public static final ReadOnlyProperty refreshConnectedNativeAdCD;

    static {
        final KProperty[] properties = new KProperty[3];
        final PropertyReference1Impl splashProperty = new PropertyReference1Impl(AppBaseConfig.class, "splashPageTime", "getSplashPageTime()I", 0);
        Reflection.property1(splashProperty);
        properties[0] = splashProperty;
        final PropertyReference1Impl checkUpdateProperty = new PropertyReference1Impl(AppBaseConfig.class, "checkUpdateCD", "getCheckUpdateCD()I", 0);
        Reflection.property1(checkUpdateProperty);
        properties[1] = checkUpdateProperty;
        final PropertyReference1Impl refreshAdProperty = new PropertyReference1Impl(AppBaseConfig.class, "refreshConnectedNativeAdCD",
                "getRefreshConnectedNativeAdCD()I", 0);
        Reflection.property1(refreshAdProperty);
        properties[2] = refreshAdProperty;
        delegatedProperties = properties;
        // INSTANCE must exist before the intProperty calls below, which are invoked on it.
        INSTANCE = new AppBaseConfig();
        splashPageTime = INSTANCE.intProperty("splash_page_time", 2000);
        checkUpdateCD = INSTANCE.intProperty("check_update_cd", 30);
        refreshConnectedNativeAdCD = INSTANCE.intProperty("refresh_connected_native_ad_cd", 20);
    }

    public AppBaseConfig() {
        super("fun_app_base");
    }

    /**
     * Index 1 matches checkUpdateProperty in the static block.
     */
    public final int getCheckUpdateCD() {
        return ((Number) checkUpdateCD.getValue(this, delegatedProperties[1])).intValue();
    }

    public final int getRefreshConnectedNativeAdCD() {
        return ((Number) refreshConnectedNativeAdCD.getValue(this, delegatedProperties[2])).intValue();
    }

    /**
     * Index 0 matches splashProperty; the Number cast unboxes the delegate's value to a primitive
     * int.
     */
    public final int getSplashPageTime() {
        return ((Number) splashPageTime.getValue(this, delegatedProperties[0])).intValue();
    }
}
