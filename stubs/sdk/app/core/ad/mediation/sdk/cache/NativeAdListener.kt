// Stands in for the ad mediation SDK's native-ad load listener.
package app.core.ad.mediation.sdk.cache

interface NativeAdListener {
    fun onResult(result: Boolean)
}
