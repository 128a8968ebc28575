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
import lib.base.kit.util.TaggedLogger;

import h.d0.i_2;
import h.q_2;
import h.z.d.l_2;
import h.z.d.s;
import h.z.d.z;

/**
 * desc : 插屏广告管理
 */
public final class InterstitialAdManager extends BaseTaggedLogger implements TaggedLogger {

    /**
     * Created in the static block after the property reference, and given an interstitial_serial
     * boolean preference defaulting to true.
     */
    public static final InterstitialAdManager instance;

    static {
        // property reference of the delegated "interstitialSerial" flag
        i_2[] properties = new i_2[1];
        s property = new s(InterstitialAdManager.class, "interstitialSerial", "getInterstitialSerial()Z", 0);
        z.a(property);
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

    public void logDebug(String text) {
        l_2.c(text, "text");
        TaggedLogger.DefaultImpls.logMessage(this, text);
    }

    @Override
    public void log(String text, Throwable exception, boolean flag) {
        l_2.c(text, "text");
        l_2.c(exception, "exception");
        TaggedLogger.DefaultImpls.log(this, text, exception, flag);
    }

    @Override
    public void logException(Throwable exception) {
        l_2.c(exception, "exception");
        TaggedLogger.DefaultImpls.logException(this, exception);
    }

    /**
     * Bit 2 of the mask means the callback was omitted, so it becomes null.
     */
    public static void prepareInterstitialAdOpt$default(InterstitialAdManager adManager,
                                                       String placementId, h.z.c.l_2 callback, int i, Object obj) {
        if ((i & 2) != 0) {
            callback = null;
        }
        adManager.prepareInterstitialAd(placementId, callback);
    }

    /**
     * A null callback keeps any callback already registered for this placement; a load is always
     * requested.
     */
    public final void prepareInterstitialAd(String placementId,
                                            h.z.c.l_2<? super Boolean, q_2> callback) {
        l_2.c(placementId, "placementId");

        logDebug("prepareInterstitialAd: " + placementId);
        if (callback != null) {
            AdDispatcher.listeners.setCallback(placementId, callback);
        }
        AdDispatcher.load$default(placementId, false, 2, null);
    }

    /**
     * Shows with no activity; any throwable is logged and reported as false, so callers never see
     * an exception.
     */
    public final boolean showInterstitialAd(String placementId) {
        l_2.c(placementId, "placementId");

        boolean result;
        try {
            result = AdDispatcher.showAd(placementId, (Activity) null, false);
            // Success is logged only when the ad actually showed.
            if (result) {
                logDebug("showInterstitialAd: " + placementId);
            }
        } catch (Throwable throwable) {
            TaggedLogger.DefaultImpls.log$default(this, "showInterstitialAd error", throwable, false, 4, null);
            result = false;
        }

        return result;
    }

    /**
     * The config URL can be overridden by the config_url preference in the buss/ad store.
     */
    public final void init(Context context) {
        l_2.c(context, "context");
        QosGuard qosGuard = ServiceLocator.get(QosGuard.class);
        String url = ConfigStore.INSTANCE.getPrefs("buss", "ad")
                .getString("config_url", "http://api.sample.example/vapi/adserver/mediation/get");
        try {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.setContextSource(new ContextSource(context));
            builder.setTestMode(false);
            builder.setSkipCache(false);
            builder.setUrl(url);
            // Test mode is set to false twice; the second call has no further effect.
            builder.setTestMode(false);
            AdRequest adRequest = builder.build();
            // With no QosGuard registered, no ad configuration request is sent, but debug is still
            // turned off.
            if (qosGuard != null) {
                qosGuard.request(adRequest);
            }

            AdDispatcher.listeners.setDebug(false);

        } catch (Exception e) {
            TaggedLogger.DefaultImpls.log$default(this, "error", e, false, 4, null);
        }
    }

}
