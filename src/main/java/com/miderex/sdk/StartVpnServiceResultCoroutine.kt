package com.miderex.sdk

internal class StartVpnServiceResultCoroutine(
    private val repository: VpnRepository
) {
    /**
     * Suspends on the connect result (true for 2, false for 4); the caller casts the result to
     * Boolean.
     */
    suspend fun run() = repository.connectResult.receive()
}
