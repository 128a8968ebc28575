/*
 * The clock starts before the address is built, so a host name's lookup counts toward the result;
 * a refused connection, a failed lookup or a timeout all give -1.
 */
package lib.vpn.engine.server

import com.miderex.core.BaseVpnService
import com.miderex.core.model.Proxy
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Measures how long a TCP connect to the proxy takes, on a socket kept out of the tunnel. -1 when
 * the proxy does not answer within [TIMEOUT_MS].
 */
class PingTest(private val vpnService: BaseVpnService, private val proxy: Proxy) {
    /**
     * The blocking connect runs on the IO dispatcher, so callers may suspend from the main thread.
     */
    suspend fun run(): Int = withContext(Dispatchers.IO) {
        try {
            Socket().use { socket ->
                vpnService.protect(socket)
                val begin = System.currentTimeMillis()
                socket.connect(InetSocketAddress(proxy.host, proxy.port), TIMEOUT_MS)
                (System.currentTimeMillis() - begin).toInt()
            }
        } catch (e: Exception) {
            -1
        }
    }

    private companion object {
        const val TIMEOUT_MS = 3_000
    }
}
