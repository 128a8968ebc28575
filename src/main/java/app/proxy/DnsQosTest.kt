/*
 * Sends count hand-built DNS A queries over UDP to the local DNS endpoint, each with a new socket
 * and a 3 s timeout. Failed lookups are dropped and the rest give loss and mean latency. These are
 * returned as [loss, latency] together with the host, and appended as one line to file when a file
 * is given.
 */
package app.proxy

import com.miderex.core.BaseVpnService
import com.miderex.core.model.Proxy
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.io.File
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lib.vpn.engine.config.LocalServerConfig
import lib.vpn.engine.dns.DnsTarget

/**
 * Looks the target host up through the tunnel's DNS server [DnsTarget.count] times and reports
 * the share of lookups that failed and their mean time in ms; the result line is appended to
 * [file] when one is given.
 */
class DnsQosTest(
    private val vpnService: BaseVpnService,
    private val proxy: Proxy,
    private val target: DnsTarget?,
    private val dispatcher: CoroutineDispatcher?,
    private val file: File?
) {
    suspend fun run(): Pair<List<Float>, HashMap<String, String>?> = withContext(dispatcher ?: Dispatchers.IO) {
        // Without a target, one lookup of the proxy's own host is made.
        val host = target?.host ?: proxy.host ?: ""
        val count = target?.count ?: 1
        val times = (1..count).mapNotNull { lookup(host, it) }
        val loss = 1f - times.size.toFloat() / count
        val latency = if (times.isEmpty()) -1f else times.average().toFloat()
        file?.appendText("${proxy.id} $host loss=$loss latency=$latency\n")
        Pair(listOf(loss, latency), hashMapOf("host" to host))
    }

    private fun lookup(host: String, id: Int): Long? = try {
        DatagramSocket().use { socket ->
            socket.soTimeout = 3_000
            val name = host.split(".").filter { it.isNotEmpty() }
            // The size is the 12-byte header, plus each label with its length byte, plus 5 bytes
            // for the root terminator, type and class: example.com needs 12 + 8 + 4 + 5 = 29.
            val query = ByteBuffer.allocate(12 + name.sumOf { it.length + 1 } + 5)
            // The header holds the loop index as query id, flags with recursion desired, one
            // question and no other records.
            query.putShort(id.toShort()).putShort(0x0100).putShort(1).putShort(0).putShort(0).putShort(0)
            name.forEach { query.put(it.length.toByte()).put(it.toByteArray()) }
            query.put(0).putShort(1).putShort(1)
            val server = InetSocketAddress(LocalServerConfig.endpoints.dnsHost, LocalServerConfig.endpoints.dnsPort)
            val begin = System.currentTimeMillis()
            socket.send(DatagramPacket(query.array(), query.capacity(), server))
            // Any datagram that arrives within the timeout counts as an answer; its content is not
            // read.
            socket.receive(DatagramPacket(ByteArray(512), 512))
            System.currentTimeMillis() - begin
        }
    } catch (e: Exception) {
        null
    }
}
