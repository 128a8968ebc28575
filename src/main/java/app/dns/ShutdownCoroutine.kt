package app.dns

import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.CoroutineScope

/** Cancels the client job and its worker jobs, then waits for them to finish. */
class ShutdownCoroutine(private val client: Dns2Socks5Client) {
    suspend fun invokeSuspend(scope: CoroutineScope) {
        // The client job is cancelled before the selector shutdown, which receives that job.
        client.job.cancel()
        val stopJob = client.selector.shutdown(client.job)
        stopJob.join()
        // Worker jobs are cancelled one at a time, each joined before the next.
        for (job in client.workerJobs) {
            job.cancelAndJoin()
        }
        Dns2Socks5Client.bufferPool(client)
        JobJoinMessage.INSTANCE.invoke()
        val session = client.session
        session?.describe().toString()
    }
}
