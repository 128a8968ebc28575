/*
 * Closes a QosGuard in order: waits for its running job, launches one more job in the guard's
 * scope and waits for it, then calls finish.
 */
package app.proxy

class QosGuardCloseJob(private val guard: QosGuard) {
    suspend fun close() {
        guard.job?.join()
        val job = guard.launcher.launch(guard.scope)
        job.join()
        QosGuard.finish(guard)
        if (DevdebugLog.enabled) devdebugLog(tag = "qos-guard", summary = { " dnsguard job return" })
    }
}
