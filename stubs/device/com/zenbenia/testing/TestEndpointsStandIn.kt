// Stand-in for the speed-test servers and the sites the connection check fetches: an HTTP server
// on this machine (the asset ServerList.json and the settings network_check_host_* point here).
package com.zenbenia.testing

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Random
import java.util.concurrent.Executors

/**
 * /empty answers at once (ping) and takes any upload, /garbage?ckSize=N streams N MiB of random
 * bytes, /getIP names the caller's address; every other path answers 200 "ok".
 */
class TestEndpointsStandIn(val port: Int = PORT) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 50)
    private val chunk = ByteArray(1024 * 1024).also { Random().nextBytes(it) }

    init {
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.createContext("/empty") { ex ->
            ex.requestBody.use { it.readBytes() }
            ex.sendResponseHeaders(200, -1)
            ex.close()
        }
        server.createContext("/garbage") { ex ->
            val size = Regex("ckSize=(\\d+)").find(ex.requestURI.rawQuery ?: "")?.groupValues?.get(1)?.toInt() ?: 4
            ex.sendResponseHeaders(200, size.toLong() * chunk.size)
            try {
                ex.responseBody.use { out -> repeat(size) { out.write(chunk) } }
            } catch (e: Exception) {
                // the client stops reading when its time is up
            }
            ex.close()
        }
        server.createContext("/getIP") { ex -> answer(ex, ex.remoteAddress.address.hostAddress) }
        server.createContext("/") { ex -> answer(ex, "ok") }
        server.start()
    }

    private fun answer(ex: com.sun.net.httpserver.HttpExchange, text: String) {
        val body = text.toByteArray()
        ex.sendResponseHeaders(200, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    fun stop() = server.stop(0)

    companion object {
        const val PORT = 18080
    }
}
