/*
 * Drives the app's start path under Robolectric: launcher to splash to home, the home screen's
 * blocking dialogs for no network and for a Chinese locale or operator, the developer-mode bypass,
 * the settings and FAQ route, double back to exit with the splash on return, and the update
 * dialog's cooldown. Each test builds the next activity from the intent the previous screen
 * started. The locale and developer mode are process-wide, so @After puts both back for the next
 * test.
 */
package com.zenbenia.logic.main

import android.content.Context
import android.content.Intent
import android.view.View
import android.net.ConnectivityManager
import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.device.DeveloperSettings
import app.update.UpdateInfo
import core.kit.sdk.upgrade.checker.UpdateChecker
import com.zenbenia.logic.R
import com.zenbenia.logic.VpnApplication
import com.zenbenia.logic.main.widget.SwitchButton
import com.miderex.testing.VpnTestSetup
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * The application Robolectric creates for the test, used for strings, system services and the
     * record of started activities.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Read when the class is constructed, before any test changes it, because Locale.setDefault is
     * JVM-wide and would leak into later tests.
     */
    private val defaultLocale = Locale.getDefault()

    @Before
    fun prepare() = VpnTestSetup.prepare(app)

    @After
    fun restore() {
        Locale.setDefault(defaultLocale)
        // the settings outlive a test in this process, as they outlive a screen in the app
        DeveloperSettings.instance.setDeveloperMode(false)
    }

    @Test
    fun launcherOpensHomeWithSwitchOff() {
        assertTrue(app is VpnApplication)
        // The launcher intent comes from the package manager, so this fails if the manifest
        // declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Advancing the main looper three seconds runs the splash's delayed work; after it, the
        // splash has started home and finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        // nextStartedActivity takes the oldest recorded start off the queue, so each start is seen
        // only once.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        // Home is built from the exact intent the splash sent, so any extras it carries are kept.
        val home = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertFalse(home.findViewById<SwitchButton>(R.id.btnConnect).isChecked)
        assertEquals(app.getString(R.string.turn_on_to_connect), home.findViewById<TextView>(R.id.progressTips).text)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun homeWithoutNetworkShowsNetworkError() {
        // A null active network makes the device look offline to the home screen's check.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals(app.getString(R.string.network_error), dialogTitle())
        // Unlike the region block, the network error leaves the screen open.
        assertFalse(home.isFinishing)
    }

    @Test
    fun chineseLanguageBlocksTheServiceAndFinishesOnDismiss() {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertEquals(app.getString(R.string.service_unavailable), dialogTitle())
        // Dismissing the block dialog and then idling lets its dismiss handling finish the home
        // screen.
        ShadowDialog.getLatestDialog().dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(home.isFinishing)
    }

    @Test
    fun chineseOperatorBlocksTheService() {
        // Only the operator code changes here; the locale stays at the test default.
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setNetworkOperator("46001")
        Robolectric.buildActivity(MainActivity::class.java).setup()

        assertEquals(app.getString(R.string.service_unavailable), dialogTitle())
    }

    @Test
    fun developerModeLetsABlockedRegionThrough() {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE)
        // The locale is the same one the blocking test uses, so only developer mode makes the
        // difference.
        DeveloperSettings.instance.setDeveloperMode(true)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(home.isFinishing)
    }

    @Test
    fun settingsButtonOpensSettings() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.findViewById<View>(R.id.btnSetting).performClick()

        val settingsIntent = shadowOf(app).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, settingsIntent.component!!.className)

        val settings = Robolectric.buildActivity(SettingActivity::class.java, settingsIntent).setup().get()
        settings.findViewById<View>(R.id.tvFaq).performClick()
        val faq = shadowOf(app).nextStartedActivity
        assertEquals(FeedBackActivity::class.java.name, faq.component!!.className)
        // The FAQ is the feedback screen, opened with faq under the key the feedback screen itself
        // exposes.
        assertEquals("faq", faq.getStringExtra(FeedBackActivity.getTypeKey()))
    }

    @Test
    fun doubleBackLeavesForTheLauncherAndComingBackShowsTheSplashAgain() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = controller.get()
        // The first press only warns with a toast and starts nothing.
        home.onBackPressed()
        assertEquals(app.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(app).nextStartedActivity)

        home.onBackPressed()
        // The second press starts the launcher home, sending the app to the background instead of
        // finishing it.
        assertTrue(shadowOf(app).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))

        // Taking the activity through stop and back to resume plays the user returning, and that
        // return starts the splash again.
        controller.pause().stop().restart().start().resume()
        val splashIntent = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splashIntent.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, splashIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(splash.isFinishing)
        // The splash shown on return finishes without starting a second home screen.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aKnownUpdateIsOfferedOnceUntilItsCooldownHasPassed() {
        // The update is set before home is built, so the screen's first resume sees it.
        UpdateChecker.updateInfo = UpdateInfo("New version", "Faster connections", null, false)
        try {
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val home = controller.get()
            // The dialog is a fragment tagged update_dialog in the home screen's fragment manager.
            assertTrue(UpdateChecker.isDialogShowing(home))
            (home.supportFragmentManager.findFragmentByTag("update_dialog") as DialogFragment).dismiss()

            // within the remote config's check_update_cd (30 minutes) it is not offered again
            controller.pause().resume()
            assertFalse(UpdateChecker.isDialogShowing(home))
        } finally {
            // The known update and the last-shown time persist in the process, so both are cleared
            // even when an assertion fails.
            UpdateChecker.updateInfo = null
            DeveloperSettings.instance.setLastShowUpdateDialogTime(0)
        }
    }

    /**
     * Fails the test unless the newest dialog is showing, then reads its title view, which the
     * network and region dialogs share.
     */
    private fun dialogTitle(): CharSequence {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        return dialog.findViewById<TextView>(R.id.textTitle).text
    }
}
