/*
 * Runs a repeating check on the IO dispatcher under the class's own Job: each round makes three
 * blocking connects to the proxy's host and port, hands loss, mean time and reachability to
 * onQuality, then waits 30 s, until release cancels the Job.
 */
package app.proxy

import android.content.Context
import com.miderex.core.model.Proxy
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Watches the quality of the connection to the proxy: every [PERIOD_MS] it makes [PROBES] TCP
 * connects and reports the share that failed, their mean time in ms, and whether the proxy still
 * answers at all.
 */
class DnsGuard(private val context: Context, private val proxy: Proxy) : CoroutineScope {
    override val coroutineContext: CoroutineContext = Dispatchers.IO + Job()

    fun start(onQuality: (Float, Float, Boolean) -> Unit) {
        launch {
            // Each connect blocks for up to 3 s and ignores cancellation, so a release takes
            // effect after the current round, which can take up to 9 s.
            while (isActive) {
                val times = (1..PROBES).mapNotNull { probe() }
                // If two of three connects answer, loss is 1 - 2/3 ≈ 0.33; when none answer, the
                // mean is -1 and reachable is false.
                val loss = 1f - times.size.toFloat() / PROBES
                onQuality(loss, if (times.isEmpty()) -1f else times.average().toFloat(), times.isNotEmpty())
                delay(PERIOD_MS)
            }
        }
    }

    private fun probe(): Long? = try {
        Socket().use {
            val begin = System.currentTimeMillis()
            it.connect(InetSocketAddress(proxy.host, proxy.port), TIMEOUT_MS)
            System.currentTimeMillis() - begin
        }
    } catch (e: Exception) {
        null
    }

    fun release() {
        cancel()
    }

    private companion object {
        const val PROBES = 3
        const val TIMEOUT_MS = 3_000
        const val PERIOD_MS = 30_000L
    }
}
