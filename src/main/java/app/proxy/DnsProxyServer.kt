package app.proxy

import android.content.Context
import app.dns.CustomDnsList
import com.miderex.core.BaseVpnService
import com.miderex.core.model.Proxy
import com.zenbenia.logic.R
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import lib.vpn.engine.config.LocalServerConfig
import lib.vpn.engine.dns.DomainRules

/**
 * The tunnel's DNS server on the local DNS endpoint (tun2socks sends the tun's DNS traffic here).
 * A query is answered from the custom rules or the service's host cache when they know the host;
 * otherwise it goes as DNS over TCP to the upstream server: through the local SOCKS5 client, or
 * directly on a protected socket for hosts to resolve locally and for the proxy's own host.
 * Resolved IPv4 addresses go to the host cache and the bypass/pass list.
 */
class DnsProxyServer(
    private val context: Context,
    private val vpnService: BaseVpnService,
    var proxy: Proxy,
    private val getHost: (String, String) -> List<String>?,
    private val insertHost: (String, String, List<String>) -> Unit,
    private val logHost: (String) -> Unit
) : CoroutineScope {
    override val coroutineContext: CoroutineContext = Dispatchers.IO + Job()

    /** Forwards queries to the upstream server for the proxy the tunnel uses. */
    inner class Resolver(var proxy: Proxy) {
        private val upstream: InetSocketAddress = upstreamAddress()

        fun resolve(host: String, query: ByteArray): ByteArray? {
            val direct = CustomDnsList.companion.getInstance().entries.contains(host) || host == proxy.host
            val response = try {
                Socket().use { socket ->
                    if (direct) {
                        vpnService.protect(socket)
                        socket.connect(upstream, TIMEOUT_MS)
                    } else {
                        socket.connect(InetSocketAddress(LocalServerConfig.endpoints.socksHost, LocalServerConfig.endpoints.socksPort), TIMEOUT_MS)
                        socks5Connect(socket, upstream)
                    }
                    socket.soTimeout = TIMEOUT_MS
                    val output = DataOutputStream(socket.getOutputStream())
                    output.writeShort(query.size)
                    output.write(query)
                    output.flush()
                    val input = DataInputStream(socket.getInputStream())
                    ByteArray(input.readUnsignedShort()).also { input.readFully(it) }
                }
            } catch (e: Exception) {
                null
            } ?: return null
            val ips = answerAddresses(response)
            if (ips.isNotEmpty()) {
                insertHost(host, upstream.hostString, ips)
                ips.forEach { DomainRules.addResolved(host, it) }
            }
            return response
        }
    }

    private var socket: DatagramSocket? = null

    fun start() {
        val server = DatagramSocket(InetSocketAddress(LocalServerConfig.endpoints.dnsHost, LocalServerConfig.endpoints.dnsPort))
        socket = server
        val resolver = Resolver(proxy)
        resolvers[this] = resolver
        launch {
            val buffer = ByteArray(512)
            while (isActive) {
                val packet = DatagramPacket(buffer, buffer.size)
                try {
                    server.receive(packet)
                } catch (e: Exception) {
                    break
                }
                val query = packet.data.copyOf(packet.length)
                val client = packet.socketAddress
                launch {
                    val reply = handle(resolver, query) ?: return@launch
                    try {
                        server.send(DatagramPacket(reply, reply.size, client))
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    fun release() {
        resolvers.remove(this)
        socket?.close()
        cancel()
    }

    private fun handle(resolver: Resolver, query: ByteArray): ByteArray? {
        if (query.size < 12 || ByteBuffer.wrap(query).getShort(4).toInt() != 1) {
            return null
        }
        val questionEnd = skipName(query, 12) + 4
        if (questionEnd > query.size) {
            return null
        }
        val host = readName(query, 12)
        val type = ByteBuffer.wrap(query).getShort(questionEnd - 4).toInt()
        logHost(host)
        val known = CustomDnsList.companion.getInstance().hostMap[host]?.toList()
            ?: getHost(host, resolver.proxy.host ?: "")?.takeIf { it.isNotEmpty() }
        return if (known != null) answer(query, questionEnd, if (type == TYPE_A) known else emptyList()) else resolver.resolve(host, query)
    }

    private fun upstreamAddress(): InetSocketAddress {
        // The setting names the upstream server; the built-in one is used when it is empty.
        val dns = URI(context.getString(R.string.vpn_dns_upstream).ifEmpty { "dns://8.8.4.4" })
        return InetSocketAddress(dns.host, if (dns.port < 0) 53 else dns.port)
    }

    companion object {
        private const val TIMEOUT_MS = 5_000
        private const val TYPE_A = 1

        /** The resolver of each running server. */
        val resolvers = ConcurrentHashMap<DnsProxyServer?, Resolver>()
    }
}

/** Asks the SOCKS5 server on [socket] (no authentication) to connect to [target]. */
private fun socks5Connect(socket: Socket, target: InetSocketAddress) {
    val output = DataOutputStream(socket.getOutputStream())
    val input = DataInputStream(socket.getInputStream())
    output.write(byteArrayOf(5, 1, 0))
    output.flush()
    val greeting = ByteArray(2).also { input.readFully(it) }
    check(greeting[0].toInt() == 5 && greeting[1].toInt() == 0) { "socks5 method refused" }
    val address = InetAddress.getByName(target.hostString).address
    output.write(byteArrayOf(5, 1, 0, if (address.size == 4) 1 else 4))
    output.write(address)
    output.writeShort(target.port)
    output.flush()
    val reply = ByteArray(4).also { input.readFully(it) }
    check(reply[1].toInt() == 0) { "socks5 connect refused" }
    input.readFully(ByteArray((if (reply[3].toInt() == 4) 16 else 4) + 2))
}

/** The offset after the (possibly compressed) name at [offset]. */
private fun skipName(message: ByteArray, offset: Int): Int {
    var position = offset
    while (position < message.size) {
        val length = message[position].toInt() and 0xff
        when {
            length == 0 -> return position + 1
            length and 0xc0 == 0xc0 -> return position + 2
            else -> position += length + 1
        }
    }
    return position
}

/** The dotted name at [offset], following compression pointers. */
private fun readName(message: ByteArray, offset: Int): String {
    val labels = mutableListOf<String>()
    var position = offset
    var jumps = 0
    while (position < message.size && jumps < 16) {
        val length = message[position].toInt() and 0xff
        if (length == 0) {
            break
        }
        if (length and 0xc0 == 0xc0) {
            position = ((length and 0x3f) shl 8) or (message[position + 1].toInt() and 0xff)
            jumps++
            continue
        }
        labels += String(message, position + 1, length, Charsets.US_ASCII)
        position += length + 1
    }
    return labels.joinToString(".").lowercase()
}

/** The IPv4 addresses in the answer section of [response]. */
private fun answerAddresses(response: ByteArray): List<String> {
    if (response.size < 12) {
        return emptyList()
    }
    val buffer = ByteBuffer.wrap(response)
    val questions = buffer.getShort(4).toInt() and 0xffff
    val answers = buffer.getShort(6).toInt() and 0xffff
    var position = 12
    repeat(questions) { position = skipName(response, position) + 4 }
    val result = mutableListOf<String>()
    repeat(answers) {
        position = skipName(response, position)
        if (position + 10 > response.size) {
            return result
        }
        val type = buffer.getShort(position).toInt()
        val length = buffer.getShort(position + 8).toInt() and 0xffff
        position += 10
        if (type == 1 && length == 4 && position + 4 <= response.size) {
            result += (0 until 4).joinToString(".") { (response[position + it].toInt() and 0xff).toString() }
        }
        position += length
    }
    return result
}

/** A reply to [query] (question ending at [questionEnd]) holding [ips] as A records. */
private fun answer(query: ByteArray, questionEnd: Int, ips: List<String>): ByteArray {
    val records = ips.mapNotNull { ip -> ip.split(".").takeIf { it.size == 4 }?.map { it.toInt().toByte() } }
    val buffer = ByteBuffer.allocate(questionEnd + records.size * 16)
    buffer.put(query, 0, questionEnd)
    buffer.putShort(2, 0x8180.toShort())
    buffer.putShort(6, records.size.toShort())
    buffer.putShort(8, 0)
    buffer.putShort(10, 0)
    records.forEach { address ->
        buffer.putShort(0xc00c.toShort()).putShort(1).putShort(1).putInt(60).putShort(4)
        address.forEach { buffer.put(it) }
    }
    return buffer.array()
}
