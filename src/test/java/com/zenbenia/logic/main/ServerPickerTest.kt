/*
 * Tests the server picker end to end with a real connect. setUp starts VpnServerStandIn, builds
 * the home screen, waits for the SDK and loads the server config. tearDown disconnects and waits
 * for the service and the model to read down before closing the server. The helpers lay out the
 * RecyclerView by hand so its rows exist, then read the rows as text or tap one by title. Tests
 * follow the single ConnectModel instance, VipTimer and the tunnel's runningState.
 */
package com.zenbenia.logic.main

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.client.ui.main.data.VipTimer
import com.google.gson.Gson
import com.miderex.testing.ShadowLocalSocketImpl
import com.miderex.testing.ShadowVpnServiceBuilder
import com.miderex.testing.VpnServerStandIn
import com.miderex.testing.VpnTestSetup
import com.miderex.testing.VpnTestSetup.waitUntil
import com.zenbenia.logic.R
import com.zenbenia.logic.main.model.ConnectModel
import com.zenbenia.logic.main.widget.SwitchButton
import com.zenbenia.logic.purchase.PurchaseIntroduceActivity
import java.time.Duration
import core.sdk.vpn.billing.BillingManager
import lib.vpn.sdk.core.VpnManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService

/**
 * The server picker (ServerSelectActivity with its two ServerListFragment tabs) over the server
 * list the SDK holds, with the home screen behind it, driving the one ConnectModel.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnServiceBuilder::class, ShadowLocalSocketImpl::class])
class ServerPickerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: VpnServerStandIn
    /**
     * Kept as a controller so that tests can pause and resume the same home screen around the
     * picker.
     */
    private lateinit var homeScreen: ActivityController<MainActivity>
    private val home get() = homeScreen.get()

    @Before
    fun setUp() {
        VpnTestSetup.prepare(app)
        // A null prepare result means VPN permission counts as granted, so connects need no
        // consent screen.
        ShadowVpnService.setPrepareResult(null)
        server = VpnServerStandIn()
        homeScreen = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(VpnTestSetup.awaitSdk())
        VpnManager.updateServerConfig(VpnTestSetup.serverConfig(server.port))
    }

    @After
    fun tearDown() {
        // Disconnects before closing the server and waits for both the service and the model to
        // read down, so no test inherits a connection.
        VpnManager.disconnect(app)
        waitUntil { VpnTestSetup.service()?.runningState == 0 && ConnectModel.instance.state == ConnectModel.TYPE_UNCONNECTED }
        server.close()
    }

    private fun openPicker(): ServerSelectActivity = Robolectric.buildActivity(ServerSelectActivity::class.java).setup().get()

    /**
     * Picks the one ServerListFragment whose server_list_type argument matches: 0 is the free tab
     * and 2 the premium tab. single fails if none or several match.
     */
    private fun list(picker: ServerSelectActivity, type: Int): RecyclerView =
        picker.supportFragmentManager.fragments.filterIsInstance<ServerListFragment>()
            .single { it.requireArguments().getInt("server_list_type") == type }
            .requireView().findViewById(R.id.recyclerView)

    /** The rows on screen: a group's name, or a server's title and latency text. */
    private fun rows(list: RecyclerView): List<String> {
        // Robolectric runs no layout pass on its own, so the list is measured and laid out at 1080
        // by 4000 to bind as many rows as fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        // Group rows become # plus the name, and server rows become title | latency; rows with
        // neither are dropped.
        return (0 until list.childCount).map { list.getChildAt(it) }.mapNotNull { row ->
            row.findViewById<TextView>(R.id.textGroup)?.text?.let { "# $it" }
                ?: row.findViewById<TextView>(R.id.textTitle)?.let { "${it.text} | ${row.findViewById<TextView>(R.id.textDelay).text}" }
        }
    }

    private fun tap(list: RecyclerView, title: String) {
        // Laying out first makes sure the row exists; single then fails unless exactly one row has
        // that title.
        rows(list)
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.textTitle)?.text == title }.performClick()
    }

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the work the confirm button posted before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Both the connected and the ad-finished states count as connected for these tests.
     */
    private fun connected() = ConnectModel.instance.state in listOf(ConnectModel.TYPE_CONNECTED, ConnectModel.TYPE_AD_FINISH)

    /**
     * The resource the home flag's drawable was created from, compared with flags such as
     * R.drawable.de.
     */
    private fun homeFlag() = shadowOf(home.findViewById<ImageView>(R.id.imgVpnNation).drawable).createdFromResId

    @Test
    fun freeListShowsTheServersInGroupsWithTheirMeasuredLatency() {
        val free = list(openPicker(), 0)
        val measured = Regex("\\d+ms")
        // Latencies arrive as they are measured, so the test waits until three rows show a value
        // like 42ms; the current rows serve as the failure message.
        assertTrue(rows(free).toString(), waitUntil { rows(free).count { it.substringAfter(" | ").matches(measured) } == 3 })
        // With the latency stripped off, group and server rows alternate in the order the list
        // shows them.
        assertEquals(listOf("# New York", "New York-101", "# Frankfurt", "Frankfurt-201", "# Tokyo", "Tokyo-301"),
            rows(free).map { it.substringBefore(" | ") })
    }

    @Test
    fun tappingAFreeServerConnectsToItClosesThePickerAndHomeShowsItsFlag() {
        // Sixty minutes of VIP time, which must be untouched after three connected minutes on this
        // free server.
        VipTimer.add(60)
        // Pausing the home screen puts the picker in front, as when it is opened from home.
        homeScreen.pause()
        val picker = openPicker()
        tap(list(picker, 0), "Frankfurt-201")
        assertTrue(picker.isFinishing)
        // the home screen comes back before the SDK reports the connect: its switch shows it
        homeScreen.resume()
        assertTrue(waitUntil { connected() })
        assertTrue(home.findViewById<SwitchButton>(R.id.btnConnect).isChecked)
        // a free server's connection spends no VIP time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))
        assertEquals(60, VipTimer.getVipTime())
        assertEquals(201, ConnectModel.instance.currentServer!!.serverId)
        // runningState 2 is the value the other tests wait for as a running tunnel.
        assertEquals(2, VpnTestSetup.service()!!.runningState)
        assertTrue(waitUntil { homeFlag() == R.drawable.de })
        // A home screen opened later shows the same flag.
        val later = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The newly built screen did not see the connect, so it must read the flag from state
        // shared across screens.
        assertEquals(R.drawable.de, shadowOf(later.findViewById<ImageView>(R.id.imgVpnNation).drawable).createdFromResId)
    }

    @Test
    fun aPremiumServerLeadsAFreeUserToThePurchasePageNotToAConnection() {
        val picker = openPicker()
        val premium = list(picker, 2)
        assertTrue(waitUntil { rows(premium).any { it.startsWith("Tokyo-301") } })
        tap(premium, "Tokyo-301")
        // the discount offer comes first; its buy button starts a purchase on the billing side
        val offer = ShadowDialog.getLatestDialog() as com.zenbenia.logic.purchase.DiscountSceneDialog
        assertTrue(offer.isShowing)
        assertFalse(picker.isFinishing)
        // The condition never holds, so this only lets up to two seconds pass, showing that no
        // connect starts later on its own.
        waitUntil(2_000) { false }
        assertEquals(ConnectModel.TYPE_UNCONNECTED, ConnectModel.instance.state)
    }

    @Test
    fun theFreeListsVipServersNeedVipTimeWhichTheirConnectionSpends() {
        val picker = openPicker()
        val free = list(picker, 0)
        assertTrue(waitUntil { rows(free).any { it.startsWith("Tokyo-301") } })
        // Without VIP time the user is offered the lucky wheel, and nothing connects.
        tap(free, "Tokyo-301")
        // Confirming with no VIP time opens TurntableActivity from the picker instead of
        // connecting.
        confirm()
        assertEquals("com.zenbenia.logic.main.turnable.TurntableActivity", shadowOf(picker).nextStartedActivity.component!!.className)
        assertEquals(ConnectModel.TYPE_UNCONNECTED, ConnectModel.instance.state)

        // With VIP time (the redeem shop's 60 minutes), the user confirms its use and the VIP server connects.
        VipTimer.add(60)
        // The same row is tapped again on the still-open picker, now with VIP time to spend.
        tap(free, "Tokyo-301")
        confirm()
        assertTrue(picker.isFinishing)
        assertTrue(waitUntil { connected() })
        assertEquals(301, ConnectModel.instance.currentServer!!.serverId)

        // The time is spent a minute at a time while connected, and the picker's figure follows.
        val figure = (list(openPicker(), 0).parent as View).findViewById<TextView>(R.id.textVipTime)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        // 60 minutes less 5 connected minutes leaves 55, shown as the text 55.
        assertEquals(55, VipTimer.getVipTime())
        assertEquals("55", figure.text.toString())
        // At zero the VIP group closes and the connection ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(55))
        // After 55 more minutes, 55 − 55 = 0: VIP ends, the tunnel goes down, vipConnect is
        // cleared and the figure reads 0.
        assertFalse(VipTimer.isVip())
        assertTrue(waitUntil { ConnectModel.instance.state == ConnectModel.TYPE_UNCONNECTED && VpnTestSetup.service()?.runningState == 0 })
        assertFalse(MainActivity.vipConnect)
        assertEquals("0", figure.text.toString())
    }

    @Test
    fun aSubscriberIsHandedOverToTheVipPicker() {
        // Recording plan 1 now makes the user a subscriber before the picker opens.
        BillingManager.recordPlan(1, System.currentTimeMillis())
        val picker = openPicker()
        assertTrue(picker.isFinishing)
        assertEquals(VipServerSelectActivity::class.java.name, shadowOf(picker).nextStartedActivity.component!!.className)
        val vip = Robolectric.buildActivity(VipServerSelectActivity::class.java).setup().get()
        val all = vip.supportFragmentManager.fragments.filterIsInstance<ServerListFragment>().single()
        // The VIP picker holds a single list, of type 3.
        assertEquals(3, all.requireArguments().getInt("server_list_type"))
    }

    @Test
    fun autoConnectConnectsToTheFastestServer() {
        // New York's host does not answer, Frankfurt's does.
        fun city(id: Int, name: String, code: String, host: String) = mapOf(
            "cityId" to id, "cityName" to name, "nation" to name, "abbreviation" to code, "isPremium" to false,
            "serversList" to listOf(mapOf("serverId" to id * 100 + 1, "config" to Gson().toJson(mapOf("host" to host, "key" to "k", "method" to "m"))))
        )
        VpnManager.updateServerConfig(Gson().toJson(mapOf("code" to 0, "port" to server.port, "time" to 1L,
            "normalServers" to listOf(city(1, "New York", "US", "127.0.0.2"), city(2, "Frankfurt", "DE", "127.0.0.1")))))
        homeScreen.pause()
        val picker = openPicker()
        // Auto connect closes the picker at once; measuring the servers and connecting go on after
        // that.
        picker.findViewById<View>(R.id.btnAutoConnect).performClick()
        assertTrue(picker.isFinishing)
        // the home screen comes back while the servers are still measured: its switch shows the connect
        homeScreen.resume()
        assertTrue(waitUntil { connected() })
        // 201 is Frankfurt's server, the one host that answers.
        assertEquals(201, ConnectModel.instance.currentServer!!.serverId)
        assertTrue(waitUntil { homeFlag() == R.drawable.de })
        assertTrue(home.findViewById<SwitchButton>(R.id.btnConnect).isChecked)
    }

    @Test
    fun autoConnectWithNoServerAnsweringEndsInFailure() {
        // Closing the server first leaves no host that answers.
        server.close()
        val states = mutableListOf<Int>()
        // Records every state the model publishes, so a connect-fail state that passes between
        // polls still counts.
        ConnectModel.instance.stateData.observeForever { states += it }
        openPicker().findViewById<View>(R.id.btnAutoConnect).performClick()
        // Allows up to 20 seconds for every server to be tried, the fail state to be seen and the
        // model to return to unconnected.
        assertTrue(waitUntil(20_000) { ConnectModel.TYPE_CONNECT_FAIL in states && ConnectModel.instance.state == ConnectModel.TYPE_UNCONNECTED })
        assertTrue(waitUntil { VpnTestSetup.service()?.runningState == 0 })
    }
}
