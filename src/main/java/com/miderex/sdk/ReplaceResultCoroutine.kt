package com.miderex.sdk

internal class ReplaceResultCoroutine(
    private val repository: VpnRepository
) {
    /**
     * Suspends on the replace result (true for 5, false for 6); the caller casts the result to
     * Boolean.
     */
    suspend fun run() = repository.replaceResult.receive()
}
