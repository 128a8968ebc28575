// Stands in for the ad mediation SDK's native-ad cache. Ads fill nothing: the cache stays empty
// and a load answers false on the main thread, as the SDK answers a load.
package app.core.ad.mediation.sdk.cache

import android.os.Handler
import android.os.Looper
import android.view.View
import app.core.ad.mediation.sdk.nativead.NativeAdData

object NativeAdCache {
    private val main = Handler(Looper.getMainLooper())

    @JvmStatic
    fun hasCache(id: String): Boolean = false

    @JvmStatic
    fun getCache(id: String): NativeAdData? = null

    @JvmStatic
    fun load(id: String, listener: NativeAdListener) {
        main.post { listener.onResult(false) }
    }

    @JvmStatic
    fun preloadNext(id: String) {
    }

    /** A view of a native ad's card, which the SDK counts on its ad server (outside). */
    @JvmStatic
    fun trackView(view: View) {
    }
}
