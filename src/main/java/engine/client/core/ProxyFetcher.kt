/*
 * Runs the server pick as a GlobalScope coroutine in the caller's context, reading the server list
 * from SessionStore and the user's choice from config. toProxy builds each candidate from the
 * entry's first server and its JSON config. answers probes the candidate with a plain socket that
 * is closed right away.
 */
package engine.client.core

import com.google.gson.JsonObject
import com.miderex.core.model.Proxy
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.connection.model.CityWithOneServerVo
import java.net.InetSocketAddress
import java.net.Socket
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import lib.vpn.sdk.core.VpnOptions
import vpnkit.core.data.MemoryDataProvider

/**
 * Picks the server for a connect from the cached server list: the chosen city (mode 3) or the
 * normal / premium list (other modes). Up to [VpnOptions.preConnectionCount] candidates are tried
 * in list order; the first that accepts a TCP connection within [VpnOptions.connectionTimeout]
 * wins. Null when the list is empty or no server answers.
 */
class ProxyFetcher {
    @Volatile
    var config: ConnectionConfig? = null

    @Volatile
    var options = VpnOptions()

    fun fetchProxyAsync(context: CoroutineContext): Deferred<Triple<Proxy, CityWithOneServerVo, HashMap<String, String>?>?> =
        GlobalScope.async(context) {
            // Without a server list the result is null and nothing is tried.
            val servers = SessionStore.cachedServers() ?: return@async null
            // config is read once, so a change during the fetch cannot mix two choices.
            val selected = config
            val city = selected?.city
            // Mode 3 needs a city; without one, the normal or premium list is used.
            val candidates = if (selected?.mode == 3 && city != null) {
                // All four lists are searched, so the city's server may come from any of them;
                // entries match by their first server's serverId.
                listOfNotNull(servers.normalServers, servers.premiumServers, servers.vipServers, servers.adsServers)
                    .flatten().filter { it.serversList?.firstOrNull()?.serverId == city.serverId }
            } else {
                (if (selected?.isPremium == true) servers.premiumServers else servers.normalServers).orEmpty()
            }
            // Candidates are tried one after another, so 3 candidates with a 5000 ms timeout can
            // take about 15 s. A count of 0 tries nothing and gives null.
            for (entry in candidates.take(options.preConnectionCount)) {
                // An entry that cannot be built is skipped, but it has still used up one of the
                // preConnectionCount slots.
                val proxy = toProxy(entry, servers.port) ?: continue
                if (answers(proxy)) {
                    // The third value is always null here.
                    return@async Triple(proxy, entry, null)
                }
            }
            null
        }

    private fun toProxy(entry: CityWithOneServerVo, port: Int): Proxy? {
        val server = entry.serversList?.firstOrNull() ?: return null
        // A parse error and a null parse result both give null.
        val config = try {
            MemoryDataProvider.gson.fromJson(server.config, JsonObject::class.java)
        } catch (e: Exception) {
            null
        } ?: return null
        return Proxy(
            server.serverId.toString(),
            config.get("host")?.asString,
            port,
            config.get("key")?.asString,
            config.get("method")?.asString,
            entry.abbreviation,
            entry.isPremium,
            entry.group == 4,
            entry.abbreviation,
            null,
            UUID.randomUUID().toString()
        )
    }

    /**
     * A null host or bad port makes the address constructor throw, which counts as no answer. A
     * timeout of 0 waits without limit, as Socket.connect defines.
     */
    private fun answers(proxy: Proxy): Boolean = try {
        // The socket closes at once; only whether it connects is tested.
        Socket().use { it.connect(InetSocketAddress(proxy.host, proxy.port), options.connectionTimeout.toInt()) }
        true
    } catch (e: Exception) {
        false
    }

    companion object {
        /**
         * One shared instance: the config and options set on it are what its fetchProxyAsync
         * reads.
         */
        private val instance = ProxyFetcher()

        fun getInstance() = instance
    }
}
