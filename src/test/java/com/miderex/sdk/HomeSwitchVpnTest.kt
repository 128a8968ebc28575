/*
 * Drives the home screen's connect switch end to end under Robolectric, with ConnectModel,
 * VpnManager, the SDK and the VPN service all real and VpnServerStandIn as the only server.
 * openHome builds MainActivity, waits for the SDK that its start path sets up, and points the
 * server list at the local server, so it must run after any preference or prepare result a test
 * sets. Tests flip the switch by setting its checked state. They then watch ConnectModel's state,
 * the service's runningState, the helper processes and the posted notification. tearDown
 * disconnects and waits for the unconnected state before closing the local server.
 */
package com.miderex.sdk

import android.app.Activity
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.miderex.testing.ShadowLocalSocketImpl
import com.miderex.testing.ShadowVpnServiceBuilder
import com.miderex.testing.VpnServerStandIn
import com.miderex.testing.VpnTestSetup
import com.miderex.testing.VpnTestSetup.waitUntil
import com.zenbenia.logic.R
import com.zenbenia.logic.main.MainActivity
import com.zenbenia.logic.main.model.ConnectModel
import com.zenbenia.logic.main.widget.SwitchButton
import lib.vpn.sdk.core.VpnManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

/**
 * The home switch connects and disconnects the VPN through ConnectModel, VpnManager, the SDK and
 * the VPN service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnServiceBuilder::class, ShadowLocalSocketImpl::class])
class HomeSwitchVpnTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: VpnServerStandIn
    private lateinit var home: MainActivity

    @Before
    fun setUp() {
        VpnTestSetup.prepare(app)
        // The user has already allowed the VPN, unless a test says otherwise.
        ShadowVpnService.setPrepareResult(null)
        server = VpnServerStandIn()
    }

    /** Opens the home screen once the app's start path has set up the SDK (on a list of this machine's servers). */
    private fun openHome() {
        home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(VpnTestSetup.awaitSdk())
        VpnManager.updateServerConfig(VpnTestSetup.serverConfig(server.port))
    }

    @After
    fun tearDown() {
        VpnManager.disconnect(app)
        waitUntil { VpnTestSetup.service()?.runningState == 0 && ConnectModel.instance.state == ConnectModel.TYPE_UNCONNECTED }
        server.close()
    }

    private fun switch(on: Boolean) {
        // Setting the checked state takes the place of a tap on the switch.
        home.findViewById<SwitchButton>(R.id.btnConnect).isChecked = on
    }

    /**
     * Both the connected and the ad-finished states count as connected.
     */
    private fun connected() = ConnectModel.instance.state in listOf(ConnectModel.TYPE_CONNECTED, ConnectModel.TYPE_AD_FINISH)

    /**
     * The newest posted notification, or null when none is posted.
     */
    private fun vpnNotification(): Notification? = VpnTestSetup.notifications(app).lastOrNull()

    @Test
    fun switchOnAsksPermissionThenConnects() {
        // A non-null prepare result makes VpnService.prepare return this consent intent, so the
        // connect must ask for permission first.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        openHome()
        val states = mutableListOf<Int>()
        ConnectModel.instance.stateData.observeForever { states += it }

        switch(true)
        var consent: Intent? = null
        // The consent intent is taken from the activity started for a result.
        assertTrue(waitUntil { shadowOf(home).nextStartedActivityForResult?.also { consent = it.intent } != null })
        assertEquals("android.net.vpn.PREPARE", consent!!.action)
        // Cleared before the result is delivered, so a later prepare check finds consent given.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(home).receiveResult(consent!!, Activity.RESULT_OK, null)

        assertTrue(waitUntil { connected() })
        // indexOf gives -1 for a missing state, so this holds only when connecting appears and
        // comes before connected.
        assertTrue(states.indexOf(ConnectModel.TYPE_CONNECTING) in 0 until states.indexOf(ConnectModel.TYPE_CONNECTED))
        assertEquals(2, VpnTestSetup.service()!!.runningState)
        // coerceAtMost caps the count at 1, so this checks that the local server accepted at least
        // one connection.
        assertEquals(1, server.accepted.coerceAtMost(1))
        // The home screen shows the flag of the server the SDK chose (the first normal one, US).
        assertEquals(R.drawable.us, shadowOf(home.findViewById<ImageView>(R.id.imgVpnNation).drawable).createdFromResId)

        // The service runs in the foreground with its notification: status on and the elapsed time.
        assertTrue(waitUntil(5_000) { vpnNotification()?.let { VpnTestSetup.notificationText(app, it, R.id.time) } != null })
        val notification = vpnNotification()!!
        assertTrue(notification.flags and Notification.FLAG_FOREGROUND_SERVICE != 0)
        assertEquals(app.getString(R.string.notification_status_on), VpnTestSetup.notificationText(app, notification, R.id.status_text))
        // The elapsed time must read under ten seconds, from 00:00:00 to 00:00:09.
        assertTrue(VpnTestSetup.notificationText(app, notification, R.id.time)!!.matches(Regex("00:00:0\\d")))
        // At least two helper processes run while connected.
        assertTrue(VpnTestSetup.runningHelpers().size >= 2)

        // A tap opens the home screen.
        notification.contentIntent.send()
        // The content intent must start MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun switchOffDisconnectsStopsHelpersAndRemovesNotification() {
        // Without the always-on notification, the VPN's notification goes with the connection.
        app.getSharedPreferences("vpn_sdk", Context.MODE_PRIVATE).edit().putBoolean("daemonNotification", false).commit()
        openHome()
        switch(true)
        assertTrue(waitUntil { connected() })
        assertTrue(waitUntil(5_000) { VpnTestSetup.runningHelpers().size >= 2 })

        switch(false)
        assertTrue(waitUntil { ConnectModel.instance.state == ConnectModel.TYPE_UNCONNECTED && VpnTestSetup.service()!!.runningState == 0 })
        assertTrue(waitUntil(5_000) { VpnTestSetup.runningHelpers().isEmpty() })
        // The stopping notification goes after its few seconds on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue(VpnTestSetup.notifications(app).isEmpty())
        // The tip text returns to the turn-on prompt.
        assertEquals(app.getString(R.string.turn_on_to_connect), home.findViewById<TextView>(R.id.progressTips).text)
    }

    @Test
    fun connectWithNoServerAnsweringEndsInFailure() {
        // Closing the local server first leaves a server list in which nothing answers.
        server.close()
        openHome()
        val states = mutableListOf<Int>()
        ConnectModel.instance.stateData.observeForever { states += it }

        switch(true)
        // Allows up to 20 seconds for ConnectModel to pass through connect-fail and end
        // unconnected.
        assertTrue(waitUntil(20_000) { ConnectModel.TYPE_CONNECT_FAIL in states && ConnectModel.instance.state == ConnectModel.TYPE_UNCONNECTED })
        // The tip is compared with a literal, not a string resource.
        assertEquals("Server busy, try later", home.findViewById<TextView>(R.id.progressTips).text)
        assertEquals(0, VpnTestSetup.service()!!.runningState)
        assertTrue(VpnTestSetup.runningHelpers().isEmpty())
        // singleOrNull is non-null only when exactly one tunnel with session "replace" was
        // established.
        assertNotNull(ShadowVpnServiceBuilder.established.singleOrNull { it.session == "replace" })
    }
}
