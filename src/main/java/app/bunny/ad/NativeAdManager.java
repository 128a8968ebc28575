package app.bunny.ad;

import app.core.ad.mediation.sdk.cache.NativeAdCache;
import app.core.ad.mediation.sdk.cache.NativeAdListener;
import app.core.ad.mediation.sdk.nativead.NativeAdData;
import app.core.storage.prefs.ConfigStore;
import lib.base.kit.util.TaggedLogger;

import h.f0.o_2;
import h.q_2;
import h.z.c.l_2;
import h.z.c.p_2;

/**
 * description : 原生广告管理
 */
public final class NativeAdManager implements TaggedLogger {

    public static final NativeAdManager instance = new NativeAdManager();

    @Override
    public String getTAG() {
        return "ad-native";
    }

    /**
     * Bit 2 of the mask means the callback was omitted, so it becomes null.
     */
    public static void loadOpt$default(String id, l_2 callback, int i, Object obj) {
        if ((i & 2) != 0) {
            callback = null;
        }
        loadAd(id, callback);
    }

    public void logMessage(String text) {
        h.z.d.l_2.c(text, "text");
        TaggedLogger.DefaultImpls.logMessage(this, text);
    }

    @Override
    public void log(String text, Throwable exception, boolean flag) {
        h.z.d.l_2.c(text, "text");
        h.z.d.l_2.c(exception, "exception");
        TaggedLogger.DefaultImpls.log(this, text, exception, flag);
    }

    @Override
    public void logException(Throwable exception) {
        h.z.d.l_2.c(exception, "exception");
        TaggedLogger.DefaultImpls.logException(this, exception);
    }

    /**
     * The callback gets false when the placement is disabled, true at once when already cached,
     * otherwise the load result.
     */
    public static final void loadAd(String id, l_2<? super Boolean, q_2> callback) {
        h.z.d.l_2.c(id, "id");
        boolean isNativeEnabled = instance.isNativeEnabled(id);
        if (!isNativeEnabled) {
            if (callback != null) {
                callback.invoke(false);
            }

        } else {
            if (!NativeAdCache.hasCache(id)) {
                instance.logMessage("load ad, " + id);
                NativeAdCache.load(id, new NativeAdListener() {

                    @Override
                    public final void onResult(boolean result) {
                        instance.logMessage("load ad, " + id + ", result: " + result);
                        if (callback != null) {
                            callback.invoke(result);
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.invoke(true);
                }

                instance.logMessage("load has cache, " + id);
            }
        }
    }

    /**
     * A cached ad is handed over at once and the next one preloaded; with no cache a load runs and
     * LoadCallback delivers the outcome.
     */
    public final void pickAd(String placementId,
                             p_2<? super Boolean, ? super NativeAdData, q_2> callback) {
        h.z.d.l_2.c(placementId, "placementId");
        h.z.d.l_2.c(callback, "callback");

        boolean isNativeEnabled = isNativeEnabled(placementId);
        if (!isNativeEnabled) {
            callback.invoke(false, null);
        } else {
            NativeAdData cache = NativeAdCache.getCache(placementId);
            logMessage("pick ad " + placementId + ", cache: " + (cache != null));
            if (cache == null) {
                NativeAdCache.load(placementId, new LoadCallback(placementId, callback));
            } else {
                callback.invoke(true, cache);
                logMessage("preload next, " + placementId);
                NativeAdCache.preloadNext(placementId);
            }
        }
    }

    /**
     * The per-id switch wins when set; without it ids containing "banner", in any case, are off
     * and all others on.
     */
    public final boolean isNativeEnabled(String id) {
        h.z.d.l_2.c(id, "id");
        // For example, "home_banner" with no stored switch is disabled.
        return ConfigStore.INSTANCE.getPrefs("buss", "native_and_banner_switch")
                .getBoolean(id, !o_2.a((CharSequence) id, (CharSequence) "banner", true));
    }

}
