// Stands in for the ad mediation SDK's cache status. Ads fill nothing here, so a placement holds a
// cached ad only when the SDK's native cache has one, and an ad that is not there counts as expired.
package base.app.ad.cache.data.status

import app.core.ad.mediation.sdk.cache.NativeAdCache

object AdCacheStatus {
    @JvmStatic
    fun isLoaded(id: String, native: Boolean): Boolean = NativeAdCache.hasCache(id)

    @JvmStatic
    fun isTimeout(id: String, native: Boolean): Boolean = !NativeAdCache.hasCache(id)
}
