// Stands in for the ad mediation SDK's configuration loader. The real one fetches the placement
// setup from the request's url; this one keeps the request and fetches nothing (the ad server is
// outside), so no placement ever gets an ad.
package app.core.ad.mediation.sdk

open class QosGuard {
    var request: AdRequest? = null
        private set

    fun request(request: AdRequest) {
        this.request = request
    }
}
