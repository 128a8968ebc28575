package com.miderex.sdk

internal class ReplaceResultCoroutine(
    private val repository: VpnRepository
) {
    /**
     * Suspends on the stopped state; the caller casts the result to Boolean.
     */
    suspend fun run() = repository.stoppedState.c()
}
