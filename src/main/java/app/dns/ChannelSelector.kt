/*
 * Gives each wait its own selector and tracks it in a concurrent set while it blocks, so that
 * shutdown can wake every wait in progress.
 */
package app.dns

import java.nio.channels.SelectableChannel
import java.nio.channels.Selector
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Waits for channels to become ready, each wait on a selector of its own; [shutdown] wakes the
 * waits so a stopping client is not held in a select.
 */
class ChannelSelector {
    private val selectors = ConcurrentHashMap.newKeySet<Selector>()

    /** Suspends until [channel] is ready for [ops] (SelectionKey.OP_*) or a shutdown wakes it. */
    suspend fun awaitReady(channel: SelectableChannel, ops: Int) {
        // Closing the selector when use ends also cancels the channel's registration. The channel
        // must be non-blocking, or register throws.
        Selector.open().use { selector ->
            selectors += selector
            try {
                withContext(Dispatchers.IO) {
                    channel.register(selector, ops)
                    // Returns on readiness and on a wakeup alike, so the caller has to retry its
                    // operation after it returns.
                    selector.select()
                }
            } finally {
                selectors -= selector
            }
        }
    }

    /** Wakes every wait, then completes once [job] has completed. */
    fun shutdown(job: Job): Job = GlobalScope.launch {
        // Wakes only the selectors that are in the set at this moment, then waits for the given
        // job.
        selectors.forEach { it.wakeup() }
        job.join()
    }
}
