/*
 * Exercises the VPN service's connect and disconnect paths against VpnServerStandIn, watching both
 * the SDK's action callbacks and the service's runningState. Each test starts from a bound,
 * unconnected service with that local server in the server list. tearDown disconnects and waits
 * for the unconnected state so the next test starts from rest. The actions list keeps the last
 * segment of every action name, and tests compare only the part from the first connecting action
 * on, since earlier entries come from setup. Some tests call the service's binder directly, while
 * others go through ConnectModel as the home screen does.
 */
package com.miderex.core

import app.dns.BypassOrPassList
import com.miderex.core.model.Proxy
import com.miderex.sdk.exposed.model.Server
import com.miderex.testing.ShadowLocalSocketImpl
import com.miderex.testing.ShadowVpnServiceBuilder
import com.miderex.testing.VpnServerStandIn
import com.miderex.testing.VpnTestSetup
import com.miderex.testing.VpnTestSetup.waitUntil
import com.zenbenia.logic.main.model.ConnectModel
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import lib.vpn.sdk.core.VpnManager
import lib.vpn.sdk.core.VpnStateListener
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
 * Rules the connect and disconnect jobs rest on, and their error paths.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnServiceBuilder::class, ShadowLocalSocketImpl::class])
class VpnRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: VpnServerStandIn
    /**
     * A copy-on-write list, so the test thread can read it while callbacks append to it.
     */
    private val actions = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() {
        VpnTestSetup.prepare(app)
        // A null prepare result makes VpnService.prepare report consent as already given, so no
        // permission screen is started.
        ShadowVpnService.setPrepareResult(null)
        server = VpnServerStandIn()
        // Setup fails at once if the SDK never comes up.
        assertTrue(VpnTestSetup.awaitSdk())
        VpnManager.updateServerConfig(VpnTestSetup.serverConfig(server.port))
        // The service must be bound and ConnectModel unconnected before any test acts, so no test
        // starts in the middle of a transition.
        assertTrue(waitUntil { VpnTestSetup.service() != null && ConnectModel.instance.state == ConnectModel.TYPE_UNCONNECTED })
        VpnManager.addStateListener(object : VpnStateListener {
            override fun onActionChanged(action: String) {
                // Keeps only the part after the last dot, so a prefixed action name is recorded
                // bare, for example ACTION_VPN_SUCCESS.
                actions += action.substringAfterLast('.')
            }
            override fun onServerSelected(cityInfo: Server) {}
            override fun onTrafficChanged(uploadData: Long?, downloadData: Long?, realtimeUploadSpeed: Long?, realtimeDownloadSpeed: Long?,
                                          ip: String?, port: Int?, country: String?, level: Int?, isAuto: Boolean?, timeTaken: Int, timeStamp: Long) {}
            override fun onTrafficSummary(uploadData: Long?, downloadData: Long?, ip: String?, port: Int?, country: String?,
                                          level: Int?, isAuto: Boolean?, timeTaken: Long) {}
        })
    }

    @After
    fun tearDown() {
        VpnManager.disconnect(app)
        // The wait's result is ignored, so a slow teardown does not fail the test, and the server
        // is closed either way.
        waitUntil { VpnTestSetup.service()?.runningState == 0 && ConnectModel.instance.state == ConnectModel.TYPE_UNCONNECTED }
        server.close()
    }

    private fun service() = VpnTestSetup.service()!!

    private fun connectFromHome() = ConnectModel.instance.connectVpn(app, null)

    @Test
    fun connectingFromStoppedSendsNoStop() {
        connectFromHome()
        assertTrue(waitUntil { "ACTION_VPN_SUCCESS" in actions })
        // Exact equality means no other action, a stop included, falls between connecting and
        // success.
        assertEquals(
            listOf("ACTION_VPN_CONNECTING", "ACTION_FETCH_SERVERS", "ACTION_ESTABLISH_SERVICE", "ACTION_VPN_SUCCESS_SHOW_ADS", "ACTION_VPN_SUCCESS"),
            actions.dropWhile { it != "ACTION_VPN_CONNECTING" }
        )
    }

    @Test
    fun aConnectedVpnStaysConnected() {
        connectFromHome()
        assertTrue(waitUntil { service().runningState == 2 })
        // Nothing asked to stop, so no stop follows the connect.
        waitUntil(3_000) { false }
        assertEquals(2, service().runningState)
        // (the stop the bind reports for the stopped service may land just before the connect)
        assertFalse("ACTION_VPN_STOP" in actions.dropWhile { it != "ACTION_VPN_CONNECTING" })
    }

    @Test
    fun aFailedActionGivesTheActionLockBack() {
        // An empty proxy list makes the connect action throw.
        service().connectVpn(null, emptyList(), true)
        // The same pause pattern, giving the failing action half a second to finish.
        waitUntil(500) { false }

        // If the failed action had kept the action lock, this second call could not reach
        // runningState 2, and the wait below would time out.
        service().connectVpn(null, listOf(Proxy("t", "127.0.0.1", server.port, null, null, "US", false)), true)
        assertTrue(waitUntil { service().runningState == 2 })
    }

    @Test
    fun aConnectThatFailsInsideStopsTheServiceAndCanBeRetried() {
        // With every port of the local DNS server's range taken, starting the local servers fails.
        val taken = (5300..5999).mapNotNull { port ->
            try { DatagramSocket(InetSocketAddress("127.0.0.1", port)) } catch (e: Exception) { null }
        }
        // Registered before connecting, so every running-state change of the failing attempt is
        // recorded.
        val states = CopyOnWriteArrayList<Int>()
        service().register(object : SimpleRunningStateListener() {
            override fun onRunningStateChange(state: Int) {
                states += state
            }
        })
        try {
            connectFromHome()
            assertTrue(waitUntil { "ACTION_VPN_FAIL" in actions && ConnectModel.instance.state == ConnectModel.TYPE_UNCONNECTED })
            // Only the first six changes are compared, and they must come in exactly this order.
            assertEquals(listOf(5, 0, 1, 4, 3, 0), states.take(6))
            assertEquals(0, service().runningState)
            // The helper processes must also be gone, within five seconds.
            assertTrue(waitUntil(5_000) { VpnTestSetup.runningHelpers().isEmpty() })
        } finally {
            // Closing the ports in finally frees them even when an assertion fails, so the retry
            // below and later tests can bind that range.
            taken.forEach { it.close() }
        }

        // The same entry point succeeds afterwards, so the failure left nothing behind that blocks
        // a new connect.
        connectFromHome()
        assertTrue(waitUntil { service().runningState == 2 })
    }

    @Test
    fun afterNoServerAnswersTheNextConnectIsNotTurnedAway() {
        // With VpnServerStandIn closed, no server answers, and the wait allows 20 seconds for the
        // attempt to give up.
        server.close()
        connectFromHome()
        assertTrue(waitUntil(20_000) { "ACTION_VPN_FAIL" in actions && ConnectModel.instance.state == ConnectModel.TYPE_UNCONNECTED })

        // A new VpnServerStandIn may get a different port, so the server list is updated before
        // the retry.
        server = VpnServerStandIn()
        VpnManager.updateServerConfig(VpnTestSetup.serverConfig(server.port))
        connectFromHome()
        assertTrue(waitUntil { service().runningState == 2 })
    }

    @Test
    fun hostListsAreOffUnlessTheClientAsks() {
        // No vpn_sdk preference turns either list on here, so both calls return false and the
        // shared list stays empty.
        assertFalse(service().bypassHost("example.com"))
        assertFalse(service().addWhiteListHosts(listOf("example.com")))
        assertTrue(BypassOrPassList.companion.getInstance().entries.isEmpty())
    }
}
