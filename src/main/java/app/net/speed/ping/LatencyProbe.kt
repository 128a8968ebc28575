/*
 * Reads the server's host from its JSON config and the port from the cached server list, then
 * times one blocking TCP connect on the IO dispatcher; any failure along the way, including a host
 * that is not a string, yields -1.
 */
package app.net.speed.ping

import com.google.gson.JsonObject
import com.miderex.sdk.exposed.model.Server
import engine.client.core.SessionStore
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vpnkit.core.data.MemoryDataProvider

/**
 * Measures a listed server's latency: how long a TCP connect to its host (from the server's
 * config) and the list's port takes, in whole milliseconds rounded up, so an answer is at least 1.
 * -1 when the server has no host or does not answer within [TIMEOUT_MS].
 */
object LatencyProbe {
    private const val TIMEOUT_MS = 3_000

    suspend fun measure(server: Server): Int = withContext(Dispatchers.IO) {
        try {
            val host = MemoryDataProvider.gson.fromJson(server.config, JsonObject::class.java)
                ?.get("host")?.asString ?: return@withContext -1
            val port = SessionStore.cachedServers()?.port ?: return@withContext -1
            // Elapsed nanoseconds are rounded up to milliseconds: 1,200,000 ns gives (1,200,000 +
            // 999,999) / 1,000,000 = 2, and use closes the socket either way.
            Socket().use { socket ->
                val begin = System.nanoTime()
                socket.connect(InetSocketAddress(host, port), TIMEOUT_MS)
                ((System.nanoTime() - begin + 999_999) / 1_000_000).toInt()
            }
        } catch (e: Exception) {
            -1
        }
    }
}
