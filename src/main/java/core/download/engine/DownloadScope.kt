/*
 * One scope for all of the downloader's work. Its SupervisorJob keeps one failed job from
 * cancelling the others.
 */
package core.download.engine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The downloader's background scope: transfers, checks and database work run on IO threads.
 */
object DownloadScope {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun ioScope(): CoroutineScope = scope
}
