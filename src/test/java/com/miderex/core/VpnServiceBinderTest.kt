/*
 * Checks each call a client makes on the VPN service's binder, against a service connected through
 * ConnectModel to VpnServerStandIn. connect() waits for the SDK, puts the local server's port in
 * the server list, and returns the binder once runningState reaches 2. Tests that need client
 * settings write them to the vpn_sdk preferences before calling it. DNS behaviour is checked over
 * the wire: lookup sends a hand-built UDP query to the service's local DNS server and addresses
 * parses the A records, while answerOverTcp plays the upstream DNS server, or a SOCKS5 server in
 * front of it, on a plain ServerSocket. tearDown disconnects and waits for the unconnected state
 * before closing the local server.
 */
package com.miderex.core

import android.content.Context
import app.dns.BypassOrPassList
import com.miderex.core.model.Proxy
import com.miderex.testing.ShadowLocalSocketImpl
import com.miderex.testing.ShadowVpnServiceBuilder
import com.miderex.testing.VpnServerStandIn
import com.miderex.testing.VpnTestSetup
import com.miderex.testing.VpnTestSetup.waitUntil
import com.zenbenia.logic.R
import com.zenbenia.logic.main.model.ConnectModel
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URI
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import lib.vpn.engine.dns.DomainRules
import lib.vpn.sdk.core.VpnManager
import lib.vpn.sdk.core.VpnStateListener
import com.miderex.sdk.exposed.model.Server
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService

/**
 * The calls a client makes on the VPN service's binder, answered by the running service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnServiceBuilder::class, ShadowLocalSocketImpl::class])
class VpnServiceBinderTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: VpnServerStandIn

    @Before
    fun setUp() {
        VpnTestSetup.prepare(app)
        ShadowVpnService.setPrepareResult(null)
        server = VpnServerStandIn()
    }

    @After
    fun tearDown() {
        VpnManager.disconnect(app)
        // The wait's result is not checked, and the local server is closed either way.
        waitUntil { VpnTestSetup.service()?.runningState == 0 && ConnectModel.instance.state == ConnectModel.TYPE_UNCONNECTED }
        server.close()
    }

    /** Starts the app's SDK on this machine's server list, then connects as the home switch does. */
    private fun connect(): IVpnServiceInterface {
        // setUp only prepares. The SDK wait and the server list happen here, after any preference
        // a test has written.
        assertTrue(VpnTestSetup.awaitSdk())
        VpnManager.updateServerConfig(VpnTestSetup.serverConfig(server.port))
        ConnectModel.instance.connectVpn(app, null)
        assertTrue(waitUntil { VpnTestSetup.service()?.runningState == 2 })
        // Non-null here, because the wait above needed the service to report its state.
        return VpnTestSetup.service()!!
    }

    private fun proxy(port: Int) = Proxy("t", "127.0.0.1", port, null, null, "US", false)

    @Test
    fun stateTimeEndpointsAndPing() {
        val before = System.currentTimeMillis()
        val service = connect()

        assertEquals(2, service.runningState)
        // The reported connect time must fall between the test's start and now.
        assertTrue(service.useVpnTime in before..System.currentTimeMillis())
        // Local ports come from fixed ranges: 1300..1999 for SOCKS5 and 5300..5999 for DNS.
        assertTrue(service.localSocks5ServerPort in 1300..1999)
        assertTrue(service.localDnsServerPort in 5300..5999)
        assertEquals("127.0.0.1", service.localDnsServerHost)
        assertTrue(service.getPing(proxy(server.port)) >= 0)
        // Port 0 lets the system pick a free port, and use closes the socket at once, leaving a
        // port with no listener, for which getPing must return -1.
        val closed = ServerSocket(0).use { it.localPort }
        assertEquals(-1, service.getPing(proxy(closed)))
    }

    @Test
    fun bypassListWhenTheClientEnablesIt() {
        // commit writes synchronously, so the flag is stored before connect() runs.
        app.getSharedPreferences("vpn_sdk", Context.MODE_PRIVATE).edit().putBoolean("UsingBypassHost", true).commit()
        val service = connect()
        val list = BypassOrPassList.companion.getInstance()

        assertTrue(service.bypassHost("example.com"))
        assertTrue(service.bypassHosts(listOf("a.test", "b.test")))
        // Hosts added one at a time and in bulk land in the same singleton list.
        assertEquals(setOf("example.com", "a.test", "b.test"), list.entries.toSet())
        // A subdomain of a listed host matches too.
        assertTrue(list.matches("www.example.com", 1))
        assertTrue(service.removeBypassHost("a.test"))
        assertTrue(service.removeBypassHosts(listOf("b.test")))
        assertEquals(setOf("example.com"), list.entries.toSet())
        assertTrue(service.removeAllBypassHosts())
        assertTrue(list.entries.isEmpty())
        // The pass list stays off: the client did not ask for it.
        assertFalse(service.addWhiteListHosts(listOf("c.test")))
        assertFalse(service.reset2PassAllHosts())
    }

    @Test
    fun passListWhenTheClientEnablesIt() {
        app.getSharedPreferences("vpn_sdk", Context.MODE_PRIVATE).edit().putBoolean("UsingPassHost", true).commit()
        val service = connect()
        val list = BypassOrPassList.companion.getInstance()

        assertTrue(service.addWhiteListHosts(listOf("pass.test")))
        assertEquals(setOf("pass.test"), list.entries.toSet())
        // After reset the pass list is empty and DomainRules.defaultStrategy is 1. The bypass
        // list, not enabled here, refuses its call.
        assertTrue(service.reset2PassAllHosts())
        assertTrue(list.entries.isEmpty())
        assertEquals(1, DomainRules.defaultStrategy)
        assertFalse(service.bypassHost("example.com"))
    }

    @Test
    fun customDnsIsAnsweredByTheTunnelsDnsServer() {
        val service = connect()
        // The mapping is added after the connect and is served by the already running DNS server.
        service.addDnsForHost("fixed.test", listOf("10.1.2.3"))
        val dns = InetSocketAddress(service.localDnsServerHost, service.localDnsServerPort)

        assertEquals(listOf("10.1.2.3"), lookup(dns, "fixed.test"))
    }

    @Test
    fun localResolveGoesToTheUpstreamTheSettingNames() {
        // The upstream is read from the app's resources as a URI. A local server can take its
        // place only because its host is the loopback address.
        val upstream = URI(app.getString(R.string.vpn_dns_upstream))
        assertEquals("127.0.0.1", upstream.host)
        // Bound before connect(), so the upstream is already listening when the service starts.
        // Closing it when use ends makes accept throw, which ends the answering thread.
        ServerSocket(upstream.port, 5, InetAddress.getByName(upstream.host)).use { fake ->
            thread(isDaemon = true) { answerOverTcp(fake, "10.9.9.9") }
            val service = connect()
            // A host on the local-resolve list is resolved by the upstream, and the answer is kept
            // in DomainRules.domainNames.
            service.addHostToLocalResolve("direct.test")

            assertEquals(listOf("10.9.9.9"), lookup(InetSocketAddress(service.localDnsServerHost, service.localDnsServerPort), "direct.test"))
            assertTrue(DomainRules.domainNames.any { it.host == "direct.test" && it.ip == "10.9.9.9" })
        }
    }

    @Test
    fun otherHostsGoThroughTheLocalSocks5ClientToTheUpstream() {
        val upstream = URI(app.getString(R.string.vpn_dns_upstream))
        val service = connect()
        val targets = CopyOnWriteArrayList<String>()
        // Listens at the host and port the service reports for its local SOCKS5 server and records
        // each CONNECT target before answering the DNS query behind it.
        ServerSocket(service.localSocks5ServerPort, 5, InetAddress.getByName(service.localSocks5ServerHost)).use { socks ->
            thread(isDaemon = true) { answerOverTcp(socks, "10.8.8.8") { targets += it } }

            assertEquals(listOf("10.8.8.8"), lookup(InetSocketAddress(service.localDnsServerHost, service.localDnsServerPort), "remote.test"))
            // The only CONNECT target must be the configured upstream as host:port, so a host on
            // no list is resolved through SOCKS5 to that upstream.
            assertEquals(listOf("${upstream.host}:${upstream.port}"), targets)
        }
    }

    @Test
    fun perAppRoutingRebuildsTheTunnelOnTheSameServer() {
        val service = connect()
        // The tunnel count before the change, so exactly one new tunnel can be expected.
        val tunnels = ShadowVpnServiceBuilder.established.size
        assertTrue(waitUntil { tun2socks().isNotEmpty() })
        // The tun2socks process ids on the first tunnel, kept to show they are replaced.
        val before = tun2socks()

        // The first list is empty and the second names one package, which must appear in the new
        // tunnel's disallowed apps.
        service.changeProxyApps(emptyList(), listOf("com.example.browser"))
        assertTrue(waitUntil { ShadowVpnServiceBuilder.established.size == tunnels + 1 && service.runningState == 2 })
        assertEquals("VPN", ShadowVpnServiceBuilder.established.last().session)
        assertTrue("com.example.browser" in ShadowVpnServiceBuilder.established.last().disallowedApps)
        // tun2socks is started again on the new tunnel, not left on the old one
        assertTrue(waitUntil { tun2socks().let { it.isNotEmpty() && it.none { pid -> pid in before } } })
    }

    /** The running tun2socks helpers' process ids. */
    private fun tun2socks(): List<Long> = ProcessHandle.current().children()
        .filter { it.isAlive && it.info().commandLine().orElse("").contains("libbcde.so") }
        .map { it.pid() }.toList()

    @Test
    fun notificationCanBeTurnedOffAndOn() {
        val service = connect()
        // The notification must exist before it is turned off.
        assertTrue(waitUntil { VpnTestSetup.notifications(app).isNotEmpty() })

        service.changeVpnNotification(false)
        assertTrue(waitUntil { VpnTestSetup.notifications(app).isEmpty() })
        service.changeVpnNotification(true)
        assertTrue(waitUntil { VpnTestSetup.notifications(app).isNotEmpty() })
        // The status text is read from the newest notification and may take up to five seconds to
        // show the on status.
        assertTrue(waitUntil(5_000) {
            VpnTestSetup.notificationText(app, VpnTestSetup.notifications(app).last(), R.id.status_text) == app.getString(R.string.notification_status_on)
        })
    }

    @Test
    fun replacesAnotherVpnWhileStopped() {
        assertTrue(VpnTestSetup.awaitSdk())
        // No connect here: the service only needs to be bound, so the replace call runs on a
        // stopped service.
        assertTrue(waitUntil { VpnTestSetup.service() != null })
        val service = VpnTestSetup.service()!!
        val states = CopyOnWriteArrayList<Int>()
        service.register(object : SimpleRunningStateListener() {
            override fun onRunningStateChange(state: Int) {
                states += state
            }
        })

        val tunnels = ShadowVpnServiceBuilder.established.size
        service.replaceOtherVpn()
        // Exact equality: these two state changes only, in this order.
        assertTrue(waitUntil { states == listOf(5, 0) })
        // drop skips tunnels built earlier, so exactly one new tunnel was established, under the
        // session name "replace".
        assertEquals(listOf("replace"), ShadowVpnServiceBuilder.established.drop(tunnels).map { it.session })
    }

    @Test
    fun disconnectSendsTheTrafficSummary() {
        val summaries = CopyOnWriteArrayList<String?>()
        assertTrue(VpnTestSetup.awaitSdk())
        VpnManager.addStateListener(object : VpnStateListener {
            override fun onActionChanged(action: String) {}
            override fun onServerSelected(cityInfo: Server) {}
            override fun onTrafficChanged(uploadData: Long?, downloadData: Long?, realtimeUploadSpeed: Long?, realtimeDownloadSpeed: Long?,
                                          ip: String?, port: Int?, country: String?, level: Int?, isAuto: Boolean?, timeTaken: Int, timeStamp: Long) {}
            override fun onTrafficSummary(uploadData: Long?, downloadData: Long?, ip: String?, port: Int?, country: String?,
                                          level: Int?, isAuto: Boolean?, timeTaken: Long) {
                // Each summary is flattened to one string so the whole call can be compared at
                // once. The time is checked only for being non-negative.
                summaries += "$ip $country ${timeTaken >= 0}"
            }
        })
        connect()

        VpnManager.disconnect(app)
        assertTrue(waitUntil { summaries.isNotEmpty() })
        // Exactly one summary, naming the local server's address and the US country.
        assertEquals(listOf("127.0.0.1 US true"), summaries)
    }

    /** Asks [dns] for the A records of [host]. */
    private fun lookup(dns: InetSocketAddress, host: String): List<String> = DatagramSocket().use { socket ->
        socket.soTimeout = 5_000
        // The labels of the name: "fixed.test" gives "fixed" and "test".
        val name = host.split(".")
        // The size is 12 header bytes, plus one length byte and the text for each label, plus the
        // zero terminator and the 2-byte type and 2-byte class. For fixed.test that is 12 + 6 + 5
        // + 5 = 28 bytes.
        val query = ByteBuffer.allocate(12 + name.sumOf { it.length + 1 } + 5)
        // Header: id 7, flags 0x0100 asking for recursion, one question, and no answer, authority
        // or additional records.
        query.putShort(7).putShort(0x0100).putShort(1).putShort(0).putShort(0).putShort(0)
        name.forEach { query.put(it.length.toByte()).put(it.toByteArray()) }
        // The root terminator, then type 1 (A) and class 1 (IN).
        query.put(0).putShort(1).putShort(1)
        socket.send(DatagramPacket(query.array(), query.capacity(), dns))
        val reply = DatagramPacket(ByteArray(512), 512)
        // Blocks up to the five-second timeout set above, and throws if no reply arrives.
        socket.receive(reply)
        // Only the received bytes are copied. The answers start right after the echoed question,
        // at the query's length.
        addresses(reply.data.copyOf(reply.length), query.capacity())
    }

    /** A records of a reply whose question section ends at [questionEnd] (answers name the question by pointer). */
    private fun addresses(reply: ByteArray, questionEnd: Int): List<String> {
        // The answer count sits at header offset 6.
        val count = ByteBuffer.wrap(reply).getShort(6).toInt()
        // Each answer is taken as 16 bytes: a 2-byte name pointer, type, class, a 4-byte TTL, a
        // 2-byte length and 4 address bytes. Answer i's address therefore starts at questionEnd +
        // 16i + 12, so for a 28-byte question the first address is bytes 40 to 43.
        return (0 until count).map { i ->
            val rdata = questionEnd + i * 16 + 12
            (0 until 4).joinToString(".") { (reply[rdata + it].toInt() and 0xff).toString() }
        }
    }

    /**
     * A DNS server over TCP that answers every query with one A record, [ip]; with [socks], a SOCKS5
     * server first, telling it each IPv4 CONNECT target.
     */
    private fun answerOverTcp(server: ServerSocket, ip: String, socks: ((String) -> Unit)? = null) {
        // Serves one connection after another until the socket is closed, when accept throws and
        // the function returns.
        while (!server.isClosed) {
            val client = try { server.accept() } catch (e: Exception) { return }
            client.use {
                val input = DataInputStream(it.getInputStream())
                if (socks != null) {
                    // Reads a 3-byte greeting and answers version 5 with method 0, no
                    // authentication.
                    input.readFully(ByteArray(3))
                    it.getOutputStream().write(byteArrayOf(5, 0))
                    // A 10-byte CONNECT request for an IPv4 target: bytes 4 to 7 are the address
                    // and bytes 8 to 9 the port, reported as host:port.
                    val request = ByteArray(10).also { r -> input.readFully(r) }
                    socks(InetAddress.getByAddress(request.copyOfRange(4, 8)).hostAddress + ":" + ByteBuffer.wrap(request, 8, 2).short)
                    // A success reply with an IPv4 bound address, after which the same stream
                    // carries the DNS exchange.
                    it.getOutputStream().write(byteArrayOf(5, 0, 0, 1, 0, 0, 0, 0, 0, 0))
                }
                // DNS over TCP puts a 2-byte length before each message.
                val query = ByteArray(input.readUnsignedShort()).also { q -> input.readFully(q) }
                // The reply is the query with one 16-byte answer appended.
                val reply = ByteBuffer.allocate(query.size + 16)
                reply.put(query)
                // Absolute puts leave the position after the copied query. The flags become a
                // standard response (0x8180), and the answer count at offset 6 becomes 1.
                reply.putShort(2, 0x8180.toShort()).putShort(6, 1)
                // The answer names the question through pointer 0xc00c to offset 12, with type A,
                // class IN, a 60-second TTL and 4 bytes of data.
                reply.putShort(0xc00c.toShort()).putShort(1).putShort(1).putInt(60).putShort(4)
                ip.split(".").forEach { part -> reply.put(part.toInt().toByte()) }
                // Written with its 2-byte length first, as the TCP framing requires.
                DataOutputStream(it.getOutputStream()).apply { writeShort(reply.capacity()); write(reply.array()); flush() }
            }
        }
    }
}
