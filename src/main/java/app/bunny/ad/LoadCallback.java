package app.bunny.ad;

import app.core.ad.mediation.sdk.cache.NativeAdCache;
import app.core.ad.mediation.sdk.cache.NativeAdListener;
import app.core.ad.mediation.sdk.nativead.NativeAdData;
import lib.base.kit.util.Scheduler;

import h.q_2;
import h.z.c.a;
import h.z.c.p_2;
import h.z.d.m_2;

/**
 * description : 原生广告加载回调
 */
public final class LoadCallback implements NativeAdListener {

    /**
     * Placement id used to fetch the cache and to preload.
     */
    public final String id;

    public final p_2 callback;

    @Override
    public final void onResult(boolean result) {
        NativeAdManager.instance.logMessage("load ad " + id + ", result: " + result);
        NativeAdData cache = NativeAdCache.getCache(id);
        // The first argument is always false, even when the load succeeded; the ad itself comes
        // from the cache, which may be null.
        callback.invoke(false, cache);
        final class PreloadNext extends m_2 implements a {

            @Override
            public Object invoke() {
                doPreload();
                return q_2.a;
            }

            public final void doPreload() {
                NativeAdManager.instance.logMessage("preload next, " + LoadCallback.this.id);
                NativeAdCache.preloadNext(LoadCallback.this.id);
            }

            public PreloadNext() {
                super(0);
            }
        }

        // Preloading the next ad is scheduled 100 ms after the result has been delivered.
        Scheduler.runDelayed(100L, new PreloadNext());
    }

    public LoadCallback(String id, p_2 callback) {
        this.id = id;
        this.callback = callback;
    }
}
