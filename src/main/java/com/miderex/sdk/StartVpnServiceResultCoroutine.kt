package com.miderex.sdk

internal class StartVpnServiceResultCoroutine(
    private val repository: VpnRepository
) {
    /**
     * Suspends on the running state; the caller casts the result to Boolean.
     */
    suspend fun run() = repository.runningState.c()
}
