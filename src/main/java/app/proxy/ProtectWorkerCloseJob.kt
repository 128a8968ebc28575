/*
 * Suspends until the protect worker's job finishes, logging before and after the wait when debug
 * logging is on.
 */
package app.proxy

class ProtectWorkerCloseJob(private val worker: ProtectWorker) {
    suspend fun close() {
        if (DevdebugLog.enabled) devdebugLog(tag = "protect-worker", summary = { "start protect worker job.join() return thread=${Thread.currentThread().id}" })
        // With a null job, no wait happens.
        worker.job?.join()
        if (DevdebugLog.enabled) devdebugLog(tag = "protect-worker", summary = { "protect worker job.join() return" })
    }
}
