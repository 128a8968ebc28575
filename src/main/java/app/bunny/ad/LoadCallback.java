/*
 * Handles the result of a native ad load for one placement id. When the load finishes, onResult
 * logs it, reads the cached ad for that id and passes both the result and that ad to the stored
 * two-argument callback. It then schedules a preload of the next ad for the same id.
 */
package app.bunny.ad;

import app.core.ad.mediation.sdk.cache.NativeAdCache;
import app.core.ad.mediation.sdk.cache.NativeAdListener;
import app.core.ad.mediation.sdk.nativead.NativeAdData;
import app.bunny.InitHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * description : 原生广告加载回调
 */
public final class LoadCallback implements NativeAdListener {

    public final String id;

    public final Function2 callback;

    @Override
    public final void onResult(boolean result) {
        NativeAdManager.instance.logMessage("load ad " + id + ", result: " + result);
        NativeAdData cache = NativeAdCache.getCache(id);
        // The first argument is the load result; the ad itself comes
        // from the cache, which may be null.
        callback.invoke(result, cache);
        // Local Lambda subclass of arity 0, so runDelayed can call it as a no-argument function
        // that returns Unit.
        final class PreloadNext extends Lambda implements Function0 {

            @Override
            public Object invoke() {
                doPreload();
                return Unit.INSTANCE;
            }

            public final void doPreload() {
                NativeAdManager.instance.logMessage("preload next, " + LoadCallback.this.id);
                NativeAdCache.preloadNext(LoadCallback.this.id);
            }

            public PreloadNext() {
                super(0);
            }
        }

        // Preloads the next ad for this id 100 ms later, whatever the load result, and only after
        // the callback has already run.
        InitHelper.INSTANCE.runDelayed(100L, new PreloadNext());
    }

    public LoadCallback(String id, Function2 callback) {
        this.id = id;
        this.callback = callback;
    }
}
