/*
 * Suspends until the owner's job, if one exists, is cancelled and finished, logging before and
 * after; a null job skips the wait.
 */
package app.proxy

import kotlinx.coroutines.cancelAndJoin

class LightweightCloseCoroutine(
    private val owner: LightweightProtectWorker
) {
    suspend fun close() {
        MyLog.logger.info { "start lw protect worker job.join() return thread=${Thread.currentThread().id}" }
        owner.job?.cancelAndJoin()
        MyLog.logger.info { "lw protect worker job.join() return" }
    }
}
