/*
 * Drives the network test screen, its result page, the quality prompt, the usage report and the
 * home screen under Robolectric, and also calls the SpeedTest library directly. Each test starts
 * from VpnTestSetup.prepare. Tests that need reachable endpoints start TestEndpointsStandIn and
 * keep it in endpoints so the teardown can stop it; the others leave it null, so nothing listens
 * on that port. Screens hand off to each other through started-activity intents, which
 * startedActivity takes one at a time from the application's queue. Tests that need a live tunnel
 * go through connect and must call the lambda it returns before they end.
 */
package com.zenbenia.logic.main

import android.app.Activity
import android.content.Intent
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.miderex.testing.VpnTestSetup
import com.miderex.testing.VpnTestSetup.waitUntil
import com.miderex.testing.VpnServerStandIn
import com.zenbenia.logic.R
import com.zenbenia.logic.main.model.ConnectModel
import com.zenbenia.logic.main.model.isConnected
import lib.vpn.engine.config.LocalServerConfig
import lib.vpn.sdk.core.VpnManager
import org.robolectric.shadows.ShadowVpnService
import vpn.shared.app.logic.utils.DataFormatter
import com.zenbenia.logic.main.widget.SwitchButton
import com.zenbenia.logic.utils.SystemEventReceiverTemp
import com.zenbenia.testing.TestEndpointsStandIn
import java.nio.ByteBuffer
import java.time.Duration
import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch
import lib.kit.feature.speedtest.SpeedTest
import lib.kit.feature.speedtest.config.SpeedTestConfig
import lib.kit.feature.speedtest.server.TestPoint
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The network tools: speed test, connection check, test result, quality prompt, and the home screen's actions. */
@RunWith(RobolectricTestRunner::class)
class NetworkToolsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Null unless the test started endpoints; stop() only stops what was started, so tests that
     * expect the endpoints to be down simply never set it.
     */
    private var endpoints: TestEndpointsStandIn? = null

    @Before
    fun prepare() = VpnTestSetup.prepare(app)

    @After
    fun stop() {
        endpoints?.stop()
        // Clears the remote config written by holdTime, so a hold time set in one test cannot
        // reach later tests that read the same preferences.
        app.getSharedPreferences("remote_config", 0).edit().clear().commit()
    }

    /**
     * Polls the application's queue of started activities until one appears or timeoutMs passes.
     * Robolectric removes each intent it hands back, so a second call sees only later starts, and
     * null means nothing was started in time.
     */
    private fun startedActivity(timeoutMs: Long = 15_000): Intent? {
        var next: Intent? = null
        waitUntil(timeoutMs) { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next
    }

    /**
     * Runs NetworkTestActivity through create, start and resume, so its fragments and views exist
     * when the test reads them.
     */
    private fun networkTest() = Robolectric.buildActivity(NetworkTestActivity::class.java).setup().get()

    /** The button of a page of the network test (both pages name it buttonLayout). */
    private fun pageButton(activity: NetworkTestActivity, page: Class<*>): View =
        activity.supportFragmentManager.fragments.first { page.isInstance(it) }.requireView()
            .findViewById<LinearLayout>(R.id.buttonLayout)

    @Test
    fun speedTestOpensResultWithMeasuredFigures() {
        endpoints = TestEndpointsStandIn()
        val activity = networkTest()
        // the test point is chosen by a ping of the served list before the button works
        waitUntil { activity.findViewById<View>(R.id.loadingText).visibility != View.VISIBLE }
        pageButton(activity, SpeedTestFragment::class.java).performClick()

        // Sixty seconds covers the whole download, upload and ping run against the local endpoints
        // before the result screen is started.
        val result = startedActivity(60_000)!!
        assertEquals(TestResultActivity::class.java.name, result.component!!.className)
        // Each figure travels as a string extra, and parsing it proves it is numeric. Download,
        // upload and ping must be above zero, while jitter only has to parse.
        for (key in listOf("dl", "ul", "ping")) assertTrue(key, result.getStringExtra(key)!!.toDouble() > 0)
        assertNotNull(result.getStringExtra("jitters")!!.toDouble())

        val page = Robolectric.buildActivity(TestResultActivity::class.java, result).setup().get()
        // The result page shows the extra as it stands with a Mbps suffix, so the expected text is
        // built from the intent rather than from a fixed number.
        assertEquals("${result.getStringExtra("dl")} Mbps", page.findViewById<TextView>(R.id.textDownload).text.toString())
        assertEquals("${result.getStringExtra("ul")} Mbps", page.findViewById<TextView>(R.id.textUpload).text.toString())
        // not connected: the page's button sends the home screen "connect", and offers no test again
        assertEquals(View.GONE, page.findViewById<View>(R.id.action2Btn).visibility)
        page.findViewById<View>(R.id.action1Layout).performClick()
        assertEquals("connect", startedActivity()!!.action)
    }

    /**
     * Collects what the SpeedTest listener reports. The end latch drops to zero on onEnd, failure
     * keeps the critical-failure message, downloads keeps every download figure, and uploads
     * counts upload callbacks, so it stays 0 when the upload stage never runs.
     */
    private class Recorder : SpeedTest.TestListener {
        val end = CountDownLatch(1)
        val downloads = mutableListOf<Double>()
        var failure: String? = null
        var uploads = 0
        override fun onDownloadUpdate(dl: Double, progress: Double) { downloads.add(dl) }
        override fun onUploadUpdate(ul: Double, progress: Double) { uploads++ }
        override fun onPingJitterUpdate(ping: Double, jitter: Double, progress: Double) {}
        override fun onEnd() = end.countDown()
        override fun onCriticalFailure(msg: String?) { failure = msg }
        override fun onInfoUpdate(msg: String?) {}
        override fun onServerInfo(serverName: String?, serverLocation: String?) {}
    }

    private fun speedTest(port: Int) = SpeedTest().apply {
        setSpeedTestConfig(SpeedTestConfig(JSONObject("""{"test_order":"D_U","time_dl_max":3,"time_ul_max":1}""")))
        addTestPoints(arrayOf(TestPoint(JSONObject(
            """{"name":"here","server":"http://127.0.0.1:$port/","dlURL":"garbage","ulURL":"empty","pingURL":"empty"}"""
        ))))
    }

    @Test
    fun speedTestReportsFailureWhenTestPointIsDown() {
        // No endpoints are started in this test, so every request to this port fails.
        val test = speedTest(TestEndpointsStandIn.PORT)
        val selected = CountDownLatch(1)
        // Starts from a non-null sentinel, so the later assertNull only passes if the selection
        // callback really ran and delivered null.
        var choice: TestPoint? = getTestPointSentinel
        test.selectServer(object : SpeedTest.ServerSelectedListener {
            override fun onServerSelected(server: TestPoint?) { choice = server; selected.countDown() }
        })
        // selectServer reports through its callback; the latch shows the callback has run before
        // choice is read.
        assertTrue(waitUntil { selected.count == 0L })
        assertNull(choice)

        val recorder = Recorder()
        // Since selection by ping gave no server, the test point is set by hand, so start still
        // runs and must report the failure itself.
        test.setSelectedServer(test.getTestPoints()!![0])
        test.start(recorder)
        assertTrue(waitUntil { recorder.end.count == 0L })
        // A failure message together with uploads at 0 shows the run ended at download without
        // reaching upload.
        assertNotNull(recorder.failure)
        assertEquals(0, recorder.uploads)
    }

    @Test
    fun abortEndsTheTestWithoutFailure() {
        endpoints = TestEndpointsStandIn()
        val test = speedTest(TestEndpointsStandIn.PORT)
        test.setSelectedServer(test.getTestPoints()!![0])
        val recorder = Recorder()
        test.start(recorder)
        // Waits for a positive download figure so that abort lands mid-download rather than before
        // the run starts.
        assertTrue(waitUntil { recorder.downloads.any { it > 0 } })
        test.abort()
        // The 2000 ms limit shows that abort ends the run promptly, through onEnd, with no failure
        // and without reaching upload.
        assertTrue(waitUntil(2_000) { recorder.end.count == 0L })
        assertNull(recorder.failure)
        assertEquals(0, recorder.uploads)
    }

    @Test
    fun connectionCheckFailsWithItsMessageWhenEndpointIsDown() {
        // No endpoints are started here, so the connection check has nothing to reach and must
        // fail.
        val activity = networkTest()
        activity.findViewById<View>(R.id.networkTestLayout).performClick()
        pageButton(activity, NetworkTestFragment::class.java).performClick()
        val page = activity.supportFragmentManager.fragments.first { it is NetworkTestFragment }.requireView()
        // while it runs, the tabs and back are blocked
        assertTrue(waitUntil { page.findViewById<View>(R.id.testLayout).visibility == View.VISIBLE })
        // Tapping the other tab while the check runs must leave the pager on page 1, the
        // connection check page.
        activity.findViewById<View>(R.id.speedTestLayout).performClick()
        assertEquals(1, activity.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem)

        // The result button appearing marks the end of the check; the fail layout then shows
        // instead of the success layout.
        assertTrue(waitUntil { page.findViewById<View>(R.id.btnResult).visibility == View.VISIBLE })
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layoutFail).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.layoutSuccess).visibility)
        val button = page.findViewById<TextView>(R.id.btnResult)
        assertEquals(app.getString(R.string.fix_now), button.text.toString())
        // The fix-now button both closes the network test and asks the home screen to connect.
        button.performClick()
        assertTrue(activity.isFinishing)
        assertEquals("connect", startedActivity()!!.action)
    }

    @Test
    fun leavingTheConnectionCheckAsItStartsClosesTheScreen() {
        val screen = Robolectric.buildActivity(NetworkTestActivity::class.java).setup()
        screen.get().findViewById<View>(R.id.networkTestLayout).performClick()
        pageButton(screen.get(), NetworkTestFragment::class.java).performClick()
        // Tears the screen down right after the check starts, then runs two seconds of posted
        // work. Any callback from the check therefore arrives after destruction and must not crash
        // the test or bring the screen back.
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(screen.get().isDestroyed)
        // the app went to the background; coming back clears that, as the splash does
        SystemEventReceiverTemp.setInBackgroundChange(false)
    }

    /**
     * Writes the network_tools remote config with dialog_hold_time in milliseconds. commit is
     * synchronous, so the next screen reads the value at once.
     */
    private fun holdTime(ms: Int) = app.getSharedPreferences("remote_config", 0).edit()
        .putString("network_tools", """{"dialog_hold_time":$ms}""").commit()

    @Test
    fun qualityPromptCheckReachesHomeAfterItsHoldTime() {
        // A 60000 ms hold keeps the prompt open: the check tap does not close it, and back is
        // ignored while the hold lasts.
        holdTime(60_000)
        val prompt = Robolectric.buildActivity(VpnQualityDialogActivity::class.java).setup().get()
        prompt.findViewById<View>(R.id.btnCheck).performClick()
        prompt.onBackPressed()
        assertFalse(prompt.isFinishing)
        // With the hold set to 0 and a second of main-looper time run, the next check tap closes
        // the prompt.
        holdTime(0)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        prompt.findViewById<View>(R.id.btnCheck).performClick()
        assertTrue(prompt.isFinishing)
        // The check goes to the home screen with action check, not straight to the network test.
        val check = startedActivity()!!
        assertEquals(MainActivity::class.java.name, check.component!!.className)
        assertEquals("check", check.action)

        // the home screen opens the network test for it, once
        val home = Robolectric.buildActivity(MainActivity::class.java, check).setup()
        assertEquals(NetworkTestActivity::class.java.name, startedActivity()!!.component!!.className)
        // Pausing and resuming replays the home screen's resume. The 500 ms wait returning null
        // shows the check intent is handled only once.
        home.pause().resume()
        assertNull(startedActivity(500))
    }

    @Test
    fun homeConnectActionTurnsTheSwitchOn() {
        // The connect action on its own, with no tap, must turn the home switch on.
        val home = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).setAction("connect")).setup().get()
        assertTrue(waitUntil { home.findViewById<SwitchButton>(R.id.btnConnect).isChecked })
    }

    /** Connects the VPN from the home switch to a server of this machine; returns how to disconnect. */
    private fun connect(): () -> Unit {
        // The server is opened first and closed last by the returned lambda, so the VPN is down
        // before its server goes away.
        val server = VpnServerStandIn()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The SDK must be ready before updateServerConfig, which points the servers at this local
        // port.
        assertTrue(VpnTestSetup.awaitSdk())
        VpnManager.updateServerConfig(VpnTestSetup.serverConfig(server.port))
        // VpnService.prepare returning null means VPN permission is already granted, so the switch
        // connects without a consent screen.
        ShadowVpnService.setPrepareResult(null)
        home.findViewById<SwitchButton>(R.id.btnConnect).isChecked = true
        // Checking the switch starts the connect; waiting on the shared ConnectModel covers the
        // SDK's asynchronous callbacks.
        assertTrue(waitUntil { ConnectModel.instance.state.isConnected() })
        return {
            home.findViewById<SwitchButton>(R.id.btnConnect).isChecked = false
            // Waits until both the model and the service report down, so the next test starts
            // disconnected.
            waitUntil { ConnectModel.instance.state == ConnectModel.TYPE_UNCONNECTED && VpnTestSetup.service()?.runningState == 0 }
            server.close()
        }
    }

    @Test
    fun connectionCheckPassesAgainstServedEndpoints() {
        // Here the endpoints are served and the VPN is up, so the same check that fails above must
        // end on the success layout.
        endpoints = TestEndpointsStandIn()
        val disconnect = connect()
        try {
            val activity = networkTest()
            activity.findViewById<View>(R.id.networkTestLayout).performClick()
            pageButton(activity, NetworkTestFragment::class.java).performClick()
            val page = activity.supportFragmentManager.fragments.first { it is NetworkTestFragment }.requireView()
            assertTrue(waitUntil { page.findViewById<View>(R.id.btnResult).visibility == View.VISIBLE })
            assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layoutSuccess).visibility)
            assertEquals(app.getString(R.string.check_ok), page.findViewById<TextView>(R.id.btnResult).text.toString())
        } finally {
            // Disconnecting in finally keeps a failed assertion from leaving the tunnel and its
            // server running into the next test.
            disconnect()
        }
    }

    @Test
    fun usageReportShowsTheLastConnection() {
        val disconnect = connect()
        // the SOCKS client reports 3000 bytes sent and 7000 received on its stat socket
        LocalSocket().use { client ->
            client.connect(LocalSocketAddress(LocalServerConfig.getAnalyseFile(app).absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
            // Sixteen bytes: two little-endian 64-bit counts, 3000 then 7000, the sent total
            // followed by the received total.
            client.outputStream.write(ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putLong(3000).putLong(7000).array())
            // Blocks until the other side sends a byte or ends the stream, so the report is taken
            // in before the socket closes and the VPN is disconnected.
            client.inputStream.read()
        }
        disconnect()
        // The connection result is published after the disconnect; upload 3000 and download 7000
        // are the two counts written above.
        assertTrue(waitUntil { ConnectModel.instance.connectResult.value?.upload == 3000L })
        val result = ConnectModel.instance.connectResult.value!!
        assertEquals(7000L, result.download)
        val report = Robolectric.buildActivity(LinkReportActivity::class.java).setup().get()
        // The report's data figure is the sum, 3000 + 7000 = 10000 bytes, run through the same
        // formatter, and the duration is checked the same way.
        assertEquals(DataFormatter.formatSize(result.upload + result.download), report.findViewById<TextView>(R.id.textData).text.toString())
        assertEquals(DataFormatter.formatDuration(result.duration), report.findViewById<TextView>(R.id.textDuration).text.toString())
        assertTrue(result.duration > 0)
    }

    private companion object {
        /**
         * A TestPoint that selectServer never hands back, used only as the starting value that
         * assertNull checks.
         */
        val getTestPointSentinel = TestPoint(JSONObject("""{"server":"-"}"""))
    }
}
