// Stands in for the ad mediation SDK's interstitial placements. Ads fill nothing: a load answers
// the placement's callback with false on the main thread, and nothing shows.
package app.core.ad.placement.api.interstitial

import android.app.Activity
import android.os.Handler
import android.os.Looper

object AdDispatcher {
    @JvmField
    val listeners = Listeners()
    private val main = Handler(Looper.getMainLooper())

    class Listeners {
        val callbacks = HashMap<String, (Boolean) -> Unit>()
        var debug = false
            private set

        fun setCallback(placementId: String, callback: (Boolean) -> Unit) {
            callbacks[placementId] = callback
        }

        fun setDebug(debug: Boolean) {
            this.debug = debug
        }
    }

    @JvmStatic
    fun load(placementId: String) {
        main.post { listeners.callbacks[placementId]?.invoke(false) }
    }

    /** Whether the placement holds a loaded ad; none is ever filled. */
    @JvmStatic
    fun isLoaded(placementId: String): Boolean = false

    @JvmStatic
    fun showAd(placementId: String, activity: Activity?, force: Boolean): Boolean = false
}
