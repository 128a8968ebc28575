// Stand-in for a VPN server of the app's server list, listening on this machine.
package com.miderex.testing

import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Collections
import kotlin.concurrent.thread

/**
 * Stand-in for a VPN server of the server list, on this machine: it accepts TCP connections on
 * 127.0.0.1 and holds them open until [close].
 */
class VpnServerStandIn(port: Int = 0) : AutoCloseable {
    private val server = ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))
    private val clients = Collections.synchronizedList(mutableListOf<Socket>())

    val port: Int = server.localPort

    /** Connections accepted so far. */
    val accepted: Int
        get() = clients.size

    init {
        thread(isDaemon = true, name = "vpn-server-stand-in") {
            while (!server.isClosed) {
                try {
                    // Accepted sockets are only held open; nothing is read from them or sent to
                    // them.
                    clients += server.accept()
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun close() {
        server.close()
        synchronized(clients) { clients.forEach { it.close() } }
    }
}
