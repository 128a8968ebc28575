/*
 * VpnManager keeps these listeners and calls them from its VpnCallback and StatusListener, posting
 * the callback events to the main thread first.
 */
package lib.vpn.sdk.core

import com.miderex.sdk.exposed.model.Server
import kotlinx.coroutines.channels.Channel

/**
 * Connect-attempt events. [onRequestPermission] hands over the channel the attempt waits on for
 * the user's VPN consent.
 */
interface VpnConnectListener {
    fun onRequestPermission(callback: Channel<Boolean>)
    /**
     * VpnManager passes the server of the current attempt and null for all three figures, and
     * skips the call when no server is known yet.
     */
    fun onConnectError(cityInfo: Server, downloadSpeed: Float?, uploadSpeed: Float?, downloadData: Float?)
    fun onStart()
    fun onStop()
}
