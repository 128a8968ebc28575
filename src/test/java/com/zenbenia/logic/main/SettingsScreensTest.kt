/*
 * Tests the settings screen's links and the screens behind them under Robolectric. setUp installs
 * DeviceStandIn.APPS as the device's apps, and the per-app list must show one row for each. One
 * test brings up a VPN on VpnServerStandIn and reads the disallowed apps from each tunnel that
 * ShadowVpnServiceBuilder records. The about screen's developer panel is checked through the
 * country parameter it writes to PublicParams.
 */
package com.zenbenia.logic.main

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.bunny.PublicParams
import com.miderex.testing.ShadowLocalSocketImpl
import com.miderex.testing.ShadowVpnServiceBuilder
import com.miderex.testing.VpnServerStandIn
import com.miderex.testing.VpnTestSetup
import com.miderex.testing.VpnTestSetup.waitUntil
import com.zenbenia.logic.R
import com.zenbenia.logic.main.model.ConnectModel
import com.zenbenia.logic.main.utils.PackageUtils
import com.zenbenia.testing.DeviceStandIn
import kotlinx.coroutines.runBlocking
import lib.vpn.sdk.core.VpnManager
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

/**
 * The settings screen's entries: the per-app VPN (which apps the VPN leaves out), the about
 * screen with its developer panel, and the web pages.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowVpnServiceBuilder::class, ShadowLocalSocketImpl::class])
class SettingsScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        VpnTestSetup.prepare(app)
        // Installed before any screen loads the app list, so the list's row count can be compared
        // with APPS.size.
        DeviceStandIn.install(app, DeviceStandIn.APPS)
    }

    @Test
    fun settingsOpensPerAppVpnFromSettingsAndAbout() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

        settings.findViewById<View>(R.id.tvAppProxy).performClick()
        val proxy = shadowOf(app).nextStartedActivity
        assertEquals(AppProxyActivity::class.java.name, proxy.component?.className)
        // The source extra tells AppProxyActivity it was opened from settings.
        assertEquals(AppProxyActivity.SOURCE_SETTINGS, proxy.getStringExtra("EXTRA_SOURCE"))

        settings.findViewById<View>(R.id.tvAbout).performClick()
        assertEquals(AboutActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    private fun openAppList(): Pair<AppProxyActivity, RecyclerView> {
        val screen = Robolectric.buildActivity(AppProxyActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The app list loads asynchronously; it is ready once the adapter holds one row for each
        // installed app.
        assertTrue(waitUntil { (list.adapter?.itemCount ?: 0) == DeviceStandIn.APPS.size })
        return screen to list
    }

    /** The row at [position], once the list has laid out its latest data. */
    private fun row(list: RecyclerView, position: Int): View {
        // Zero measure specs measure without bounds. The layout at 1080 by 1920 binds the rows;
        // without it findViewHolderForAdapterPosition returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun perAppVpnListsInstalledAppsAndRefusesFewerThanFive() {
        val (screen, list) = openAppList()
        // every app is selected until one is saved as left out; the list is sorted by name
        assertEquals("Browser", row(list, 0).findViewById<android.widget.TextView>(R.id.textTitle).text)
        assertTrue(screen.findViewById<View>(R.id.imageSelectAll).isSelected)

        // Toggling select-all when every app is selected leaves none selected.
        screen.findViewById<View>(R.id.layoutSelectAll).performClick()
        assertFalse(screen.findViewById<View>(R.id.imageSelectAll).isSelected)
        // Four rows are tapped, one short of the five that saving needs, so the save is refused
        // with a toast and the screen stays open.
        for (i in 0 until 4) row(list, i).performClick()
        screen.findViewById<View>(R.id.btnSave).performClick()

        assertEquals(app.getString(R.string.please_select_5_apps), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun savedUnselectedAppsAreLeftOutOfTheRunningVpn() {
        ShadowVpnService.setPrepareResult(null)
        val server = VpnServerStandIn()
        try {
            assertTrue(VpnTestSetup.awaitSdk())
            VpnManager.updateServerConfig(VpnTestSetup.serverConfig(server.port))
            // Connects through the model directly; the test then waits for runningState 2, a
            // running tunnel.
            ConnectModel.instance.connectVpn(app, null)
            assertTrue(waitUntil { VpnTestSetup.service()?.runningState == 2 })
            // Counts the tunnels built so far, so a new one built after the save can be told
            // apart.
            val tunnels = ShadowVpnServiceBuilder.established.size

            // Every app starts selected, so tapping rows 0 and 1 unselects them, which marks them
            // to be left out.
            val (screen, list) = openAppList()
            row(list, 0).performClick() // Browser
            row(list, 1).performClick() // Mail
            screen.findViewById<View>(R.id.btnSave).performClick()

            // Saving rebuilds the tunnel: a new established entry appears and the service is
            // running again.
            assertTrue(waitUntil { ShadowVpnServiceBuilder.established.size > tunnels && VpnTestSetup.service()?.runningState == 2 })
            val tunnel = ShadowVpnServiceBuilder.established.last()
            // Browser and Mail must be disallowed and none of the other APPS entries, whose first
            // element is the package name.
            assertTrue(tunnel.disallowedApps.containsAll(listOf("com.example.browser", "com.example.mail")))
            assertTrue(DeviceStandIn.APPS.drop(2).none { it.first in tunnel.disallowedApps })
            assertTrue(waitUntil { screen.isFinishing })

            // the next connect keeps them out too, after the app list is scanned again
            runBlocking { PackageUtils.loadPackageInfos(app) }
            VpnManager.disconnect(app)
            // the model's state is left aside: the ad step after a connect may still end it
            assertTrue(waitUntil { VpnTestSetup.service()?.runningState == 0 })
            ConnectModel.instance.connectVpn(app, null)
            assertTrue(waitUntil { VpnTestSetup.service()?.runningState == 2 })
            // The tunnel from the second connect still leaves both apps out.
            assertTrue(ShadowVpnServiceBuilder.established.last().disallowedApps.containsAll(listOf("com.example.browser", "com.example.mail")))
        } finally {
            // Disconnects and closes the server even when an assertion failed.
            VpnManager.disconnect(app)
            waitUntil { VpnTestSetup.service()?.runningState == 0 }
            server.close()
        }
    }

    @Test
    fun aboutShowsVersionOpensPrivacyAndTenQuickTapsOpenTheDeveloperPanel() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals(app.getString(R.string.about_version, "3.0.1.039"), about.findViewById<android.widget.TextView>(R.id.tvVersion).text)
        about.findViewById<View>(R.id.tvPrivacy).performClick()
        assertEquals(PrivacyActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)

        val panel = about.findViewById<View>(R.id.debugLayout)
        // Nine quick taps leave the panel hidden; the tenth shows it.
        repeat(9) { about.findViewById<View>(R.id.viewDeveloper).performClick() }
        assertEquals(View.GONE, panel.visibility)
        about.findViewById<View>(R.id.viewDeveloper).performClick()
        assertEquals(View.VISIBLE, panel.visibility)

        about.findViewById<EditText>(R.id.countryEt).setText("de")
        about.findViewById<View>(R.id.countryBtn).performClick()
        // The country typed in the panel goes into PublicParams under cou; saving an empty field
        // removes the key.
        assertEquals("de", PublicParams.getInstance().extraPublicParam["cou"])
        about.findViewById<EditText>(R.id.countryEt).setText("")
        about.findViewById<View>(R.id.countryBtn).performClick()
        assertFalse(PublicParams.getInstance().extraPublicParam.containsKey("cou"))
    }

    @Test
    fun webPagesLoadFromTheConfiguredAddress() {
        val base = app.getString(R.string.web_pages_base)
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        // Both pages load from web_pages_base with their own path, and both use the wbPrivacy
        // WebView id.
        assertEquals("$base/privacy.html", shadowOf(privacy.findViewById<WebView>(R.id.wbPrivacy)).lastLoadedUrl)
        val payment = Robolectric.buildActivity(PaymentProblemsActivity::class.java).setup().get()
        assertEquals("$base/payments-problems.html", shadowOf(payment.findViewById<WebView>(R.id.wbPrivacy)).lastLoadedUrl)
    }
}
