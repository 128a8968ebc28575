/*
 * Loads and hands out native ads per placement id through NativeAdCache, as a single static
 * instance logging under the ad-native tag. Every entry first checks isNativeEnabled, a stored
 * per-id switch. loadAd only warms the cache and reports a boolean. pickAd delivers an actual ad,
 * either straight from the cache or after a load through LoadCallback, and refills the cache
 * afterwards. handleClick forwards native ad clicks to AdManager for tracking.
 */
package app.bunny.ad;

import app.core.ad.mediation.sdk.cache.NativeAdCache;
import app.core.ad.mediation.sdk.cache.NativeAdListener;
import app.core.ad.mediation.sdk.nativead.NativeAdData;
import app.core.storage.prefs.ConfigStore;
import app.logging.TaggedLogger;
import com.zenbenia.feature.ad.mediator.publish.NativeAdView;
import shared.core.common.feature.support.AdManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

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
     * When bit 2 of the mask is set, the callback becomes null, so loadAd runs without reporting
     * back. The Object parameter is ignored.
     */
    public static void loadOpt$default(String id, Function1 callback, int i, Object obj) {
        if ((i & 2) != 0) {
            callback = null;
        }
        loadAd(id, callback);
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

    public static final void loadAd(String id, Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(id, "id");
        // A disabled id answers false and never touches the cache.
        boolean isNativeEnabled = instance.isNativeEnabled(id);
        if (!isNativeEnabled) {
            if (callback != null) {
                callback.invoke(false);
            }

        } else {
            // A cached ad answers true at once without starting a new load. Without a cache, the
            // callback waits for the load result.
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
     * Always answers exactly once. A disabled id gets (false, null), a cache hit gets (true, ad),
     * and a miss gets the load result together with whatever the cache then holds.
     */
    public final void pickAd(String placementId,
                             Function2<? super Boolean, ? super NativeAdData, Unit> callback) {
        Intrinsics.checkNotNullParameter(placementId, "placementId");
        Intrinsics.checkNotNullParameter(callback, "callback");

        boolean isNativeEnabled = isNativeEnabled(placementId);
        if (!isNativeEnabled) {
            callback.invoke(false, null);
        } else {
            NativeAdData cache = NativeAdCache.getCache(placementId);
            logMessage("pick ad " + placementId + ", cache: " + (cache != null));
            if (cache == null) {
                // LoadCallback passes the result and cached ad to the caller and then preloads the
                // next ad after a 100 ms delay.
                NativeAdCache.load(placementId, new LoadCallback(placementId, callback));
            } else {
                // On a hit, the caller receives the ad first and the cache is refilled
                // immediately, with no delay.
                callback.invoke(true, cache);
                logMessage("preload next, " + placementId);
                NativeAdCache.preloadNext(placementId);
            }
        }
    }

    /** A click on a native ad the view shows. */
    public static void handleClick(NativeAdView view) {
        AdManager.INSTANCE.trackNativeClick(view);
    }

    public final boolean isNativeEnabled(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        // Each id has its own stored switch. When none is stored, the default is off for ids
        // containing banner in any letter case and on otherwise. For example, home_BANNER defaults
        // to false and feed_main to true.
        return ConfigStore.INSTANCE.getPrefs("buss", "native_and_banner_switch")
                .getBoolean(id, !StringsKt.contains(id, "banner", true));
    }

}
