/*
 * Manages interstitial ads for placements through the mediation AdDispatcher as a single static
 * instance. init reads the mediation config URL from stored preferences, builds an AdRequest for
 * the given Context and sends it through QosGuard when that service exists. prepareInterstitialAd
 * optionally registers a result callback and then starts a load. showInterstitialAd turns any
 * failure into false. The static helpers isAdShow, showAd and showAdLog let callers check, show
 * and log without the instance. Logging goes through the TaggedLogger default implementations
 * under the ad-manager tag.
 */
package app.bunny.ad;

import android.app.Activity;
import android.content.Context;

import app.core.ad.mediation.base.context.ContextSource;
import app.core.ad.mediation.sdk.AdRequest;
import app.core.ad.mediation.sdk.QosGuard;
import app.core.ad.placement.api.interstitial.AdDispatcher;
import app.core.api.proxy.ServiceLocator;
import app.core.storage.prefs.ConfigStore;
import lib.base.kit.util.BaseTaggedLogger;
import app.logging.TaggedLogger;
import app.event.EventTracker;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * desc : 插屏广告管理
 */
public final class InterstitialAdManager extends BaseTaggedLogger implements TaggedLogger {

    public static final InterstitialAdManager instance;

    static {
        // property reference of the delegated "interstitialSerial" flag
        KProperty[] properties = new KProperty[1];
        // Builds a reflective reference to the interstitialSerial property and registers it
        // through Reflection.property1.
        PropertyReference1Impl property = new PropertyReference1Impl(InterstitialAdManager.class, "interstitialSerial", "getInterstitialSerial()Z", 0);
        Reflection.property1(property);
        properties[0] = property;
        instance = new InterstitialAdManager();
        instance.booleanPref("interstitial_serial", true);
    }

    public InterstitialAdManager() {
        super("ad", "buss");
    }

    @Override
    public String getTAG() {
        return "ad-manager";
    }

    @Override
    public void logMessage(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        TaggedLogger.DefaultImpls.logMessage(this, text);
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

    /**
     * When bit 2 of the mask is set, the callback is replaced by null, so the load runs without
     * registering one. For example, i = 2 drops the callback and i = 0 passes it through. The
     * trailing Object is ignored.
     */
    public static void prepareInterstitialAdOpt$default(InterstitialAdManager adManager,
                                                       String placementId, Function1 callback, int i, Object obj) {
        if ((i & 2) != 0) {
            callback = null;
        }
        adManager.prepareInterstitialAd(placementId, callback);
    }

    public final void prepareInterstitialAd(String placementId,
                                            Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(placementId, "placementId");

        logMessage("prepareInterstitialAd: " + placementId);
        // A null callback is never passed to setCallback, so the dispatcher's callback
        // registration for this placement is left as it was.
        if (callback != null) {
            AdDispatcher.listeners.setCallback(placementId, callback);
        }
        // The load starts whether or not a callback was given. The callback is registered before
        // it, so it is in place when the result arrives.
        AdDispatcher.load(placementId);
    }

    public final boolean showInterstitialAd(String placementId) {
        Intrinsics.checkNotNullParameter(placementId, "placementId");

        boolean result;
        try {
            // Passes no Activity and false. Any Throwable from the dispatcher is caught below, so
            // callers only ever see true or false.
            result = AdDispatcher.showAd(placementId, (Activity) null, false);
            if (result) {
                // Only a successful show is logged; a false result returns silently.
                logMessage("showInterstitialAd: " + placementId);
            }
        } catch (Throwable throwable) {
            log("showInterstitialAd error", throwable, false);
            result = false;
        }

        return result;
    }

    /** Whether the placement has an ad loaded that can show now. */
    public static boolean isAdShow(String placementId) {
        return AdDispatcher.isLoaded(placementId);
    }

    /**
     * Static entry point that forwards to the singleton's showInterstitialAd.
     */
    public static boolean showAd(String placementId) {
        return instance.showInterstitialAd(placementId);
    }

    /** Logs that the placement's ad was shown while connected. */
    public static void showAdLog(String placementId) {
        // The event name is the placement id plus _show; for example, placement inter_home logs
        // inter_home_show.
        EventTracker.logEvent(placementId + "_show");
    }

    public final void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // QosGuard may be absent. In that case the request is built but never sent, while the
        // dispatcher's debug flag is still turned off.
        QosGuard qosGuard = ServiceLocator.get(QosGuard.class);
        // The mediation config URL comes from the ad preferences under config_url, with a built-in
        // default when none is stored.
        String url = ConfigStore.INSTANCE.getPrefs("buss", "ad")
                .getString("config_url", "http://api.sample.example/vapi/adserver/mediation/get");
        try {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.setContextSource(new ContextSource(context));
            builder.setTestMode(false);
            builder.setSkipCache(false);
            builder.setUrl(url);
            builder.setTestMode(false);
            AdRequest adRequest = builder.build();
            if (qosGuard != null) {
                qosGuard.request(adRequest);
            }

            AdDispatcher.listeners.setDebug(false);

        } catch (Exception e) {
            // A failure while building or sending the request is logged and swallowed, and it also
            // skips the setDebug call.
            log("error", e, false);
        }
    }

}
