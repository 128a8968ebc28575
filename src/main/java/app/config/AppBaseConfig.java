package app.config;

import h.z.d.s;

import kit.base.RemoteConfigGroup;

import kotlin.reflect.KProperty;

/**
 * App base config
 */
public final class AppBaseConfig extends RemoteConfigGroup {

    /* Property references handed to the delegates below. */
    public static final KProperty[] delegatedProperties;

    public static final AppBaseConfig INSTANCE;

    /* Splash page time. */
    public static final h.a0.a splashPageTime;

    /* Cool down before checking for an update. */
    public static final h.a0.a checkUpdateCD;

    /* Cool down before refreshing the native ad on the connected page. */
    public static final h.a0.a refreshConnectedNativeAdCD;

    static {
        // Slots 0, 1 and 2 must stay aligned with the indices used by the getters below.
        final KProperty[] properties = new KProperty[3];
        final s splashProperty = new s(AppBaseConfig.class, "splashPageTime", "getSplashPageTime()I", 0);
        h.z.d.z.a(splashProperty);
        properties[0] = splashProperty;
        final s checkUpdateProperty = new s(AppBaseConfig.class, "checkUpdateCD", "getCheckUpdateCD()I", 0);
        h.z.d.z.a(checkUpdateProperty);
        properties[1] = checkUpdateProperty;
        final s refreshAdProperty = new s(AppBaseConfig.class, "refreshConnectedNativeAdCD",
                "getRefreshConnectedNativeAdCD()I", 0);
        h.z.d.z.a(refreshAdProperty);
        properties[2] = refreshAdProperty;
        delegatedProperties = properties;
        INSTANCE = new AppBaseConfig();
        // Default 2000 for the splash page time.
        splashPageTime = INSTANCE.intProperty("splash_page_time", 2000);
        // Cool down defaults are 30 and 20, in whatever unit callers apply.
        checkUpdateCD = INSTANCE.intProperty("check_update_cd", 30);
        refreshConnectedNativeAdCD = INSTANCE.intProperty("refresh_connected_native_ad_cd", 20);
    }

    public AppBaseConfig() {
        // Remote group key for this class's properties.
        super("fun_app_base", null, 2, null);
    }

    public final int getCheckUpdateCD() {
        return ((Number) checkUpdateCD.a(this, delegatedProperties[1])).intValue();
    }

    public final int getRefreshConnectedNativeAdCD() {
        return ((Number) refreshConnectedNativeAdCD.a(this, delegatedProperties[2])).intValue();
    }

    public final int getSplashPageTime() {
        return ((Number) splashPageTime.a(this, delegatedProperties[0])).intValue();
    }
}
