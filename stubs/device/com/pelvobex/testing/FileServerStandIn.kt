/*
 * Stand-in for the web servers the downloader fetches from: an HTTP file server on 127.0.0.1 that
 * serves the files under root (GET and HEAD, byte ranges), sending at most bytesPerSecond so a
 * transfer lasts long enough to be paused.
 */
package com.pelvobex.testing

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.io.RandomAccessFile
import java.net.InetSocketAddress
import java.net.URLConnection
import java.util.concurrent.Executors

class FileServerStandIn(private val root: File, port: Int = 0, private val bytesPerSecond: Long = 256 * 1024) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 16)
    val port: Int get() = server.address.port

    init {
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.createContext("/") { ex ->
            ex.use {
                val file = File(root, ex.requestURI.path.removePrefix("/"))
                if (!file.isFile || !file.canonicalPath.startsWith(root.canonicalPath)) {
                    ex.sendResponseHeaders(404, -1)
                    return@use
                }
                val length = file.length()
                // Only a range's start is used: the end of bytes=a-b is ignored, a suffix range
                // bytes=-n gets the whole file with 200, and a start past the end is clamped
                // instead of being answered 416 as HTTP requires.
                val from = Regex("bytes=(\\d+)-").find(ex.requestHeaders.getFirst("Range") ?: "")
                    ?.groupValues?.get(1)?.toLong()?.coerceAtMost(length) ?: 0L
                ex.responseHeaders.add("Content-Type", URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream")
                ex.responseHeaders.add("Accept-Ranges", "bytes")
                if (from > 0) ex.responseHeaders.add("Content-Range", "bytes $from-${length - 1}/$length")
                val code = if (from > 0) 206 else 200
                if (ex.requestMethod == "HEAD") {
                    ex.responseHeaders.add("Content-Length", (length - from).toString())
                    ex.sendResponseHeaders(code, -1)
                    return@use
                }
                ex.sendResponseHeaders(code, length - from)
                RandomAccessFile(file, "r").use { raf ->
                    raf.seek(from)
                    val buffer = ByteArray(8 * 1024)
                    val pause = buffer.size * 1000L / bytesPerSecond
                    while (true) {
                        val n = raf.read(buffer)
                        if (n < 0) break
                        ex.responseBody.write(buffer, 0, n)
                        ex.responseBody.flush()
                        Thread.sleep(pause)
                    }
                }
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
