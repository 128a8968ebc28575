/*
 * Holds the server list in memory and caches the connect count read from the SDK preferences.
 */
package engine.client.core

import com.miderex.sdk.connection.model.AllServers2
import vpnkit.core.data.util.AppEnvironment

/**
 * The client's session data: the server list last given to the SDK and how many times the VPN
 * has connected (kept in the SDK preferences as "ConnectCount").
 */
object SessionStore {
    @Volatile
    private var servers: AllServers2? = null

    /** In-memory connect count, -1 until first loaded. */
    @Volatile
    var connectCount = -1

    fun loadConnectCount(): Int {
        if (connectCount < 0) {
            // Read only once. With no environment, 0 is cached and the preferences are not read
            // again.
            connectCount = AppEnvironment.instance?.preferences?.getInt("ConnectCount", 0) ?: 0
        }
        return connectCount
    }

    fun cachedServers(): AllServers2? = servers

    fun updateServers(allServers: AllServers2?) {
        // Null clears the list, after which ProxyFetcher returns null.
        servers = allServers
    }
}
