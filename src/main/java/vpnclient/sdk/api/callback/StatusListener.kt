/*
 * Every method has an empty default body, so an implementation overrides only the events it needs;
 * VpnManager's implementation leaves onConnecting at its default.
 */
package vpnclient.sdk.api.callback

import android.content.Context
import com.miderex.sdk.exposed.model.Server

/**
 * What VpnRepository tells its clients: every SDK action, running and connecting changes, the
 * server chosen for a connect, live traffic and the summary of a closed session. All calls come on
 * the main thread, except [onServersUpdate], which comes on the thread that chose the server.
 */
interface StatusListener {
    fun onVpnAction(action: String) {}

    fun onRunningState(running: Boolean) {}

    /**
     * context may be null.
     */
    fun onConnecting(connecting: Boolean, context: Context?) {}

    fun onServersUpdate(server: Server) {}

    /**
     * uploadSpeed and downloadSpeed carry the session's running byte totals, not rates; VpnManager
     * derives the speeds itself.
     */
    fun onTrafficUpdate(
        uploadSpeed: Long?,
        downloadSpeed: Long?,
        uuid: String?,
        ip: String?,
        flag: String?,
        networkType: Int?,
        sessionToken: String?,
        time: Long
    ) {}

    /**
     * Sent once a session ends, with its byte totals and duration, the stop reason and the current
     * time.
     */
    fun onConnectionClosed(
        stopSession: Long?,
        allUploadBytes: Long?,
        allDownLoadBytes: Long?,
        allTime: Long?,
        uuid: String?,
        ip: String?,
        flag: String?,
        networkType: Int?,
        sessionToken: String?,
        reason: Int,
        nowTime: Long
    ) {}
}
