/*
 * Implementations are registered through VpnManager.addQosGuard, which forwards every
 * ConnectionEvents step to onStep.
 */
package lib.vpn.sdk.core

/**
 * Told each step of a connect attempt (the SDK's action) with the ms since the attempt began.
 */
interface QosGuard {
    fun onStep(step: String, time: Long)
}
