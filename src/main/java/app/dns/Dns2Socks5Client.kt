/*
 * Runs a UDP DNS responder. run() binds a non-blocking channel and loops receiving datagrams into
 * pooled buffers, waiting on ChannelSelector when nothing has arrived, and hands each packet to
 * its own handler coroutine in a separate IO scope. resolve() parses the query and answers from
 * local sources when it can; otherwise it forwards the query directly or through
 * RemoteResolveCoroutine, then records the IPv4 addresses it resolved. queryRemote() carries one
 * query over TCP, optionally through a SOCKS5 CONNECT. Cancelling job ends the receive loop and
 * closes the channel.
 */
package app.dns

import android.content.Context
import app.proxy.DnsProxyServer
import app.proxy.log
import com.miderex.core.BaseVpnService
import com.miderex.core.model.Proxy
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.net.Socket
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.channels.DatagramChannel
import java.nio.channels.SelectionKey
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import lib.vpn.engine.dns.DomainRules
import org.xbill.DNS.ARecord
import org.xbill.DNS.Address
import org.xbill.DNS.DClass
import org.xbill.DNS.Flags
import org.xbill.DNS.Message
import org.xbill.DNS.Section
import org.xbill.DNS.Type

/**
 * The tunnel's DNS server: answers UDP queries on the local DNS endpoint. A query is answered from
 * the custom rules, the hosts file or the service's host cache ([lookup]) when they know the host;
 * otherwise it goes as DNS over TCP to the upstream server [dns]: through the local SOCKS5 client
 * ([defaultDnsAddress], or [aclDnsAddress] for ACL hosts), or, with [bypass], directly on a
 * protected socket for hosts to resolve locally and for the proxy's own host. Hosts matching
 * [remoteDomains] always go through the SOCKS5 client. Resolved IPv4 addresses are [report]ed and
 * go to the bypass/pass list.
 */
class Dns2Socks5Client(
    private val vpnService: BaseVpnService,
    context: Context,
    private val resolver: () -> DnsProxyServer.Resolver?,
    private val dns: DnsAddress,
    socks: InetSocketAddress,
    usSocks: InetSocketAddress,
    private val hosts: HostsFileParser,
    private val remoteDomains: Regex,
    private val proxy: Proxy,
    private val lookup: (String, String) -> List<String>?,
    private val report: (String, String, List<String>) -> Unit,
    private val logHost: (String) -> Unit
) {
    /** Resolve hosts listed for local resolution (and the proxy's host) outside the tunnel. */
    var bypass = false

    /** The SOCKS5 server a forwarded query goes through, and the one for ACL hosts. */
    val defaultDnsAddress: SocketAddress = socks
    val aclDnsAddress: SocketAddress = usSocks

    /**
     * Parent of the receive loop only. Cancelling it ends the loop, and the loop's finally block
     * closes the channel; handlers run in workers and are not cancelled by it.
     */
    val job = Job()
    val selector = ChannelSelector()
    val running: Boolean get() = job.isActive

    /** The handler job of each packet being answered, and its request buffer. */
    @JvmField
    val packets = ConcurrentHashMap<Job, ByteBuffer>()
    /**
     * A live view of the keys of packets, so it shrinks as handlers complete.
     */
    val workerJobs: Collection<Job> get() = packets.keys
    /**
     * CoroutineScope gives this scope its own Job, which is unrelated to job.
     */
    private val workers = CoroutineScope(Dispatchers.IO)
    /**
     * Receive buffers come from the pool's queue or are newly created, and liveCount is raised for
     * every buffer handed out.
     */
    private val bufferPool = BufferPool512("dns2socks5", 64)

    /** The channel the server is bound to. */
    var session: DatagramChannel? = null

    /** Binds [address], then answers the queries it receives until [job] is cancelled. */
    fun run(address: InetSocketAddress) {
        // Adds the service's preload domains to the companion set that all instances share; a null
        // list adds nothing.
        aclHosts += vpnService.getPreloadAdsDomain().orEmpty()
        val channel = DatagramChannel.open()
        // Non-blocking mode is needed to register the channel with a selector, and it makes
        // receive return null when no datagram is waiting.
        channel.configureBlocking(false)
        channel.bind(address)
        session = channel
        // The blocking select does not react to cancellation, so a cancelled loop ends only once a
        // select wakes; shutdown's wakeup provides this.
        CoroutineScope(Dispatchers.IO + job).launch {
            try {
                while (isActive) {
                    val buffer = (bufferPool.queue.poll() ?: bufferPool.create()) as ByteBuffer
                    bufferPool.liveCount.incrementAndGet()
                    var client = channel.receive(buffer)
                    // A wait can end without data, for example through a wakeup, so receive is
                    // retried until it yields a sender.
                    while (client == null) {
                        selector.awaitReady(channel, SelectionKey.OP_READ)
                        client = channel.receive(buffer)
                    }
                    (buffer as Buffer).flip()
                    // Starting lazily puts the handler in packets, and registers its completion
                    // hook, before it can run. Otherwise a fast handler could finish first and
                    // leave a stale entry behind.
                    val handler = workers.launch(start = CoroutineStart.LAZY) {
                        HandlePacketCoroutine(this@Dns2Socks5Client, buffer, channel, client).invokeSuspend()
                    }
                    packets[handler] = buffer
                    handler.invokeOnCompletion { packets.remove(handler) }
                    handler.start()
                    PacketHandleLog(this@Dns2Socks5Client, buffer).log()
                }
            } finally {
                channel.close()
            }
        }
    }

    /** The reply to the query in [packet], or null when there is none to send. */
    suspend fun resolve(packet: ByteBuffer): ByteBuffer? {
        val request = try {
            // Parsing a duplicate leaves the packet's position alone, because the same buffer
            // later carries the reply.
            Message(packet.duplicate())
        } catch (e: IOException) {
            MessageRejectText.log()
            return null
        }
        // A message without a question gets no reply.
        val question = request.question ?: return null
        val scope = ResolveScope(Ref.ObjectRef(), this, request, packet)
        val host = question.name.toString(true).lowercase().also { scope.host.element = it }
        logHost(host)
        val current = resolver()?.proxy ?: proxy
        // The sources are tried in order: custom list, hosts file, then the lookup callback keyed
        // by the current proxy's host ("" when it has none). An empty lookup result counts as
        // unknown.
        val known = CustomDnsList.companion.getInstance().lookup(host)?.also { DnsHostMessage(scope).log() }
            ?: hosts.addressesByHost[host]?.map { it.hostAddress }
            ?: lookup(host, current.host ?: "")?.takeIf { it.isNotEmpty() }
        if (known != null) {
            // A known host gets its addresses only for an A question. Other types, such as AAAA,
            // get an answer with no records instead of being forwarded.
            return reply(packet, answer(request, if (question.type == Type.A) known else emptyList()))
        }
        // For example, with bypass on, the proxy's own host goes direct unless remoteDomains
        // matches it; hosts not in the custom list go through the remote path.
        val direct = bypass && !remoteDomains.containsMatchIn(host) &&
            (CustomDnsList.companion.getInstance().entries.contains(host) || host == current.host)
        if (!direct && BaseVpnService.useAclDispatch && aclHosts.contains(host)) {
            AdHostMessage(scope).log()
        }
        // A null result from either path means no reply is sent.
        val reply = (if (direct) queryRemote(request, packet, null) else RemoteResolveCoroutine(scope).invokeSuspend()) ?: return null
        val ips = try {
            // Only A records are taken. An unparsable reply gives no addresses but is still
            // returned to the client.
            Message(reply.duplicate()).getSection(Section.ANSWER).filterIsInstance<ARecord>().map { it.address.hostAddress }
        } catch (e: IOException) {
            emptyList()
        }
        // Reporting and rule updates happen only when at least one IPv4 address was found, and
        // they name the upstream host, not the path the query took.
        if (ips.isNotEmpty()) {
            report(host, dns.host, ips)
            ips.forEach { DomainRules.addResolved(host, it) }
        }
        return reply
    }

    /**
     * Sends [request] as DNS over TCP to the upstream server, through the SOCKS5 server [socks] or,
     * when it is null, on a protected direct socket. The reply goes into [buffer] (or a larger one).
     */
    fun queryRemote(request: Message, buffer: ByteBuffer, socks: SocketAddress?): ByteBuffer? {
        val upstream = InetSocketAddress(dns.host, dns.port)
        // The wire form is sent behind a 2-byte length and the reply is read the same way, so a
        // reply can be up to 65535 bytes.
        val query = request.toWire()
        val response = try {
            Socket().use { socket ->
                if (socks == null) {
                    // The socket is protected before connecting so that the direct query stays
                    // outside the tunnel.
                    vpnService.protect(socket)
                    socket.connect(upstream, TIMEOUT_MS)
                } else {
                    socket.connect(socks, TIMEOUT_MS)
                    // The TCP connection goes to the SOCKS5 server, which is then asked to connect
                    // onward to the upstream DNS server.
                    socks5Connect(socket, upstream)
                }
                // Set after the connection is made, so each read may wait 5 seconds of its own.
                socket.soTimeout = TIMEOUT_MS
                val output = DataOutputStream(socket.getOutputStream())
                output.writeShort(query.size)
                output.write(query)
                output.flush()
                val input = DataInputStream(socket.getInputStream())
                ByteArray(input.readUnsignedShort()).also { input.readFully(it) }
            }
        } catch (e: Exception) {
            // Any failure, including a timeout or a SOCKS5 refusal raised by check, gives null.
            null
        } ?: return null
        // The response is written over the request buffer when it fits.
        return reply(buffer, response)
    }

    companion object {
        /**
         * Used separately for connecting and for each read, so one query can take longer than 5
         * seconds in total.
         */
        private const val TIMEOUT_MS = 5_000

        /** Hosts whose queries go through the ACL ("US") SOCKS5 client when ACL dispatch is on. */
        val aclHosts: MutableSet<String> = ConcurrentHashMap.newKeySet()

        fun bufferPool(client: Dns2Socks5Client): BufferPool512? = client.bufferPool
    }
}

/** Describes the session's channel by the address it was bound to. */
fun DatagramChannel.describe(): String = "dns2socks5client on ${socket().localSocketAddress}"

/** [bytes] in [buffer], or in a new buffer when they do not fit, ready to be sent. */
private fun reply(buffer: ByteBuffer, bytes: ByteArray): ByteBuffer {
    // A 100-byte response reuses a 512-byte buffer, while a 700-byte response gets a buffer of its
    // own.
    val out = if (bytes.size <= buffer.capacity()) buffer else ByteBuffer.allocate(bytes.size)
    (out as Buffer).clear()
    out.put(bytes)
    (out as Buffer).flip()
    return out
}

/** A reply to [request] holding [ips] as A records. */
private fun answer(request: Message, ips: List<String>): ByteArray {
    // Reusing the request's id lets the client match the reply. The flags mark it as a response
    // with recursion desired and available, and the question is copied over.
    val reply = Message(request.header.id)
    reply.header.setFlag(Flags.QR.toInt())
    reply.header.setFlag(Flags.RD.toInt())
    reply.header.setFlag(Flags.RA.toInt())
    reply.addRecord(request.question, Section.QUESTION)
    // Only dotted-quad texts become A records with a 60-second TTL, so an IPv6 text is left out.
    ips.filter { Address.isDottedQuad(it) }.forEach {
        reply.addRecord(ARecord(request.question.name, DClass.IN, 60, Address.getByAddress(it)), Section.ANSWER)
    }
    return reply.toWire()
}

/** Asks the SOCKS5 server on [socket] (no authentication) to connect to [target]. */
private fun socks5Connect(socket: Socket, target: InetSocketAddress) {
    val output = DataOutputStream(socket.getOutputStream())
    val input = DataInputStream(socket.getInputStream())
    // The SOCKS5 greeting: version 5, offering one method, no authentication.
    output.write(byteArrayOf(5, 1, 0))
    output.flush()
    val greeting = ByteArray(2).also { input.readFully(it) }
    // The server has to answer version 5 and pick method 0, or check throws.
    check(greeting[0].toInt() == 5 && greeting[1].toInt() == 0) { "socks5 method refused" }
    // The target name is resolved locally, so the CONNECT request carries an IP address, not a
    // host name.
    val address = InetAddress.getByName(target.hostString).address
    // The address type is 1 for a 4-byte IPv4 address and 4 for a 16-byte IPv6 address, followed
    // by the address and a 2-byte port.
    output.write(byteArrayOf(5, 1, 0, if (address.size == 4) 1 else 4))
    output.write(address)
    output.writeShort(target.port)
    output.flush()
    val reply = ByteArray(4).also { input.readFully(it) }
    // The reply's second byte is the status, and only 0 means the connection was made.
    check(reply[1].toInt() == 0) { "socks5 connect refused" }
    // Skips the bound address and port: 16 plus 2 bytes when the fourth byte is 4, and otherwise 4
    // plus 2.
    input.readFully(ByteArray((if (reply[3].toInt() == 4) 16 else 4) + 2))
}
