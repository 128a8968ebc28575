// Stands in for the ad mediation SDK's own configuration loader, the QosGuard that can refresh its
// placement setup: it asks again with the request it was given and, as the ad server is outside,
// gets no new setup (version 0).
package app.core.ad.mediation.sdk

class MediationManager : QosGuard() {
    var configVersioncode: Long = 0
        private set

    fun refreshConfig() {
        request?.let { request(it) }
    }
}
