/*
 * Runs each block on Dispatchers.IO in GlobalScope, passing in the coroutine's own scope; the
 * returned Job is the handle for cancelling it.
 */
package vpn.coroutines.scope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Background work of the SDK that outlives the caller.
 */
object VpnScopes {
    fun launch(block: suspend (CoroutineScope) -> Unit): Job = GlobalScope.launch(Dispatchers.IO) { block(this) }
}
