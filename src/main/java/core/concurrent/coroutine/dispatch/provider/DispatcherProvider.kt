/*
 * Background work goes to the IO dispatcher, whose shared thread pool is sized for blocking disk
 * and network calls.
 */
package core.concurrent.coroutine.dispatch.provider

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher the app's background work runs on. */
object DispatcherProvider {
    fun background(): CoroutineDispatcher = Dispatchers.IO
}
