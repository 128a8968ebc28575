/*
 * Implemented by the app and added through VpnManager.addStateListener; VpnManager fills it from
 * the SDK's status callbacks.
 */
package lib.vpn.sdk.core

import com.miderex.sdk.exposed.model.Server

/**
 * State events, all delivered on the main thread: the SDK's "com.miderex.vpnsdk.ACTION_*"
 * actions, the server chosen for a connect, live traffic and the summary of a closed session.
 */
interface VpnStateListener {
    fun onActionChanged(action: String)
    fun onServerSelected(cityInfo: Server)
    /**
     * VpnManager passes the session totals as uploadData and downloadData, per-second speeds that
     * are null on a session's first report, null port and level, and timeTaken in whole seconds.
     */
    fun onTrafficChanged(
        uploadData: Long?,
        downloadData: Long?,
        realtimeUploadSpeed: Long?,
        realtimeDownloadSpeed: Long?,
        ip: String?,
        port: Int?,
        country: String?,
        level: Int?,
        isAuto: Boolean?,
        timeTaken: Int,
        timeStamp: Long
    )

    /**
     * Sent once per closed session, with its upload and download byte totals.
     */
    fun onTrafficSummary(
        uploadData: Long?,
        downloadData: Long?,
        ip: String?,
        port: Int?,
        country: String?,
        level: Int?,
        isAuto: Boolean?,
        timeTaken: Long
    )
}
