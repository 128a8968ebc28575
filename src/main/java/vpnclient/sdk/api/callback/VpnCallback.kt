/*
 * VpnManager installs one implementation as the repository's vpnCallback and re-posts each event
 * to the main thread.
 */
package vpnclient.sdk.api.callback

import kotlinx.coroutines.channels.Channel

/**
 * The connect attempt's own callback: started, failed, connected, and the request for VPN
 * consent, answered by offering true or false to the given channel.
 */
interface VpnCallback {
    fun onStart()
    fun onFail()
    fun onRequestPrepare(channel: Channel<Boolean>)
    fun onConnected()
}
