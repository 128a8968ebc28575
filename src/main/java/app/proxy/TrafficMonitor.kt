/*
 * A coroutine on the IO dispatcher binds a Unix socket at the analyse file path and takes one
 * 16-byte report per connection. onReport folds each report into the session counters, and
 * currentTraffic hands them out. Both methods are synchronized, so a read never mixes values from
 * two reports.
 */
package app.proxy

import android.content.Context
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import com.miderex.core.BaseVpnService
import com.miderex.core.analyse.Traffic
import java.io.DataInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import lib.vpn.engine.config.LocalServerConfig

/**
 * Receives the SOCKS client's traffic reports on its stat socket (the -S path): each report is
 * the bytes sent and received since the client started, two little-endian longs, answered with
 * one 0 byte. A drop in the received count means a new client, so a new session.
 */
class TrafficMonitor(val context: Context, private val vpnService: BaseVpnService) : CoroutineScope {
    override val coroutineContext: CoroutineContext = Dispatchers.IO + Job()

    @Volatile
    var running = false

    @Volatile
    private var upload = 0L

    @Volatile
    private var download = 0L

    @Volatile
    private var earlierDownload = 0L

    @Volatile
    private var sessionStart = 0L

    @Volatile
    private var updated = false

    fun start() {
        running = true
        launch { looper() }
    }

    private fun looper() {
        val file = LocalServerConfig.getAnalyseFile(context)
        // Binding fails if the path already exists, so a socket file left over from an earlier run
        // is removed first.
        file.delete()
        try {
            val socket = LocalSocket()
            socket.bind(LocalSocketAddress(file.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
            val server = LocalServerSocket(socket.fileDescriptor)
            // running is checked again only after each accepted connection, because accept blocks.
            while (running) {
                server.accept().use { client ->
                    try {
                        val report = ByteArray(16)
                        // readFully throws on fewer than 16 bytes, so a short report is dropped in
                        // the catch below and gets no answer.
                        DataInputStream(client.inputStream).readFully(report)
                        val buffer = ByteBuffer.wrap(report).order(ByteOrder.LITTLE_ENDIAN)
                        onReport(buffer.getLong(0), buffer.getLong(8))
                        client.outputStream.write(0)
                    } catch (e: IOException) {
                        // this client's report is dropped; keep accepting others
                    }
                }
            }
            server.close()
            socket.close()
        } catch (e: IOException) {
            // If bind or accept fails, the monitor ends and running is cleared.
            running = false
        }
    }

    @Synchronized
    private fun onReport(tx: Long, rx: Long) {
        // A received count lower than the last one, or the first report, starts a new session:
        // reports with rx 100, 300, then 50 leave earlierDownload at 300 and a total of 350.
        if (rx < download || sessionStart == 0L) {
            earlierDownload += download
            sessionStart = System.currentTimeMillis()
        }
        upload = tx
        download = rx
        updated = true
    }

    /**
     * The session's traffic, and whether a report came in since the last call.
     */
    @Synchronized
    fun currentTraffic(): Pair<Traffic, Boolean>? {
        val time = if (sessionStart == 0L) 0L else System.currentTimeMillis() - sessionStart
        // Traffic gets the current session's upload and download, the download across all
        // sessions, and the milliseconds since the session began, which is 0 before any report.
        val result = Pair(Traffic(upload, download, earlierDownload + download, time), updated)
        // Clearing updated makes a second call without a new report return false.
        updated = false
        return result
    }
}
