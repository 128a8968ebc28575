/*
 * Holds mutable settings with public getters and setters that return nothing, so each setting is
 * made in its own call rather than chained. VpnManager.init stores the instance in ProxyFetcher,
 * and switchServer reads connectionTimeout from there.
 */
package lib.vpn.sdk.core

/**
 * Settings handed to [VpnManager.init]: debug logging, how many servers are tried before a
 * connect gives up, and how long each try may take (ms).
 */
class VpnOptions {
    var debug = false
        private set
    var preConnectionCount = 1
        private set
    var connectionTimeout = 10_000L
        private set

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun setPreConnectionCount(count: Int) {
        preConnectionCount = count
    }

    fun setConnectionTimeout(timeout: Long) {
        connectionTimeout = timeout
    }
}
