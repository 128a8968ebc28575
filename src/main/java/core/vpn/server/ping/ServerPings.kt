package core.vpn.server.ping

import com.google.gson.JsonObject
import com.miderex.sdk.exposed.model.Server
import engine.client.core.SessionStore
import java.net.InetSocketAddress
import java.net.Socket
import vpnkit.core.data.MemoryDataProvider

/**
 * Latency of a server of the list: the time in ms a TCP connect to its address (the host of its
 * config, the port of the server list) takes; -1 when it does not answer within [TIMEOUT_MS].
 */
object ServerPings {
    private const val TIMEOUT_MS = 3_000

    fun measurePing(server: Server): Int = try {
        val host = MemoryDataProvider.gson.fromJson(server.config, JsonObject::class.java).get("host").asString
        val port = SessionStore.cachedServers()!!.port
        Socket().use { socket ->
            val begin = System.nanoTime()
            socket.connect(InetSocketAddress(host, port), TIMEOUT_MS)
            ((System.nanoTime() - begin) / 1_000_000).toInt().coerceAtLeast(1)
        }
    } catch (e: Exception) {
        -1
    }
}
