/*
 * Opens the invite, wheel and shop activities under Robolectric against RewardsServerStandIn,
 * whose now clock a test can shift to put the server's day apart from the device's. Each activity
 * goes through open, which records its controller so tearDown can close them all and then let late
 * network answers land. The assertions read the local user data, VipTimer and the dialogs on show.
 * Pages update only after the server replies, so each check waits with waitUntil first.
 */
package com.zenbenia.feature.turntable

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import app.client.ui.main.data.VipTimer
import com.miderex.testing.VpnTestSetup
import com.zenbenia.feature.turntable.dialog.SignInDialog
import com.zenbenia.feature.turntable.viewmodel.TurntableViewModel
import com.zenbenia.logic.R
import com.zenbenia.logic.main.InviteActivity
import com.zenbenia.logic.main.turnable.ProductActivity
import com.zenbenia.logic.main.turnable.TurntableActivity
import com.zenbenia.testing.RewardsServerStandIn
import core.base.common.data.store.getUserData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The invite page, the lucky wheel and the redeem shop, against the rewards server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class RewardsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The server starts when the test instance is built, before setUp points its clock at the
     * device time.
     */
    private val server = RewardsServerStandIn.start()

    @Before
    fun setUp() {
        VpnTestSetup.prepare(app)
        // Each test starts in step with the device clock; the tests that need a clock off the
        // server's day replace it.
        server.now = System::currentTimeMillis
    }

    /**
     * Holds the controller of each activity opened, in order, so tearDown can close them and the
     * rotation check can recreate the latest one.
     */
    private val started = mutableListOf<org.robolectric.android.controller.ActivityController<out Activity>>()

    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().also { started += it }.get()

    /** The pages close and their network calls end before the next test. */
    @After
    fun tearDown() {
        started.forEach { it.pause().stop().destroy() }
        // Ten rounds advance looper time by 1 s in all and sleep 0.5 s of real time, so replies
        // still in flight are handled before the next test.
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    /** Runs the main looper (and lets the app's network calls answer) until [done] holds. */
    private fun waitUntil(done: () -> Boolean) {
        // At most 300 rounds of 100 ms looper time plus a 20 ms real sleep, so a wait covers 30 s
        // of looper time before it fails.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Takes the newest dialog that is still showing and holds the view, since other dialogs such
     * as the sign-in prompt may be open at the same time.
     */
    private fun dialogWith(id: Int): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View?>(id) != null }

    @Test
    fun invitePageShowsTheServersCodeAndPaysNewInvitesOnRefresh() {
        val page = open(InviteActivity::class.java)
        // The code appears only after the server answers, so the test waits for it before copying.
        waitUntil { page.text(R.id.inviteCodeTv).isNotEmpty() }
        val code = page.text(R.id.inviteCodeTv)
        page.findViewById<View>(R.id.copyIv).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(code, clip.getItemAt(0).text)

        assertTrue(server.recordInvite(code, "friend-a"))
        assertTrue(server.recordInvite(code, "friend-b"))
        page.findViewById<View>(R.id.refreshBtn).performClick()
        // the first and second invites pay 500 each; a second refresh pays nothing more
        waitUntil { page.text(R.id.textVipTime) == "1000" }
        assertEquals(1000, getUserData().credits)
        // Waits until the refresh button is enabled before each further step, so the unchanged
        // 1000 read after the second click comes after that refresh has run.
        waitUntil { page.findViewById<View>(R.id.refreshBtn).isEnabled }
        page.findViewById<View>(R.id.refreshBtn).performClick()
        waitUntil { page.findViewById<View>(R.id.refreshBtn).isEnabled }
        assertEquals(1000, getUserData().credits)
        assertTrue(page.findViewById<View>(R.id.inviteItemCheck2).visibility == View.VISIBLE)
        // the shop or the wheel changes the wallet: the page shows its balance
        getUserData().credits = 200
        waitUntil { page.text(R.id.textVipTime) == "200" }

        // the share sheet, with the code, is shown again after a rotation
        page.findViewById<View>(R.id.inviteBtn).performClick()
        // recreate rebuilds the activity as a configuration change would; the fragment tagged
        // share must come back showing the same code.
        val rotated = started.last().recreate().get() as InviteActivity
        waitUntil { rotated.supportFragmentManager.findFragmentByTag("share")?.view?.findViewById<TextView>(R.id.inviteCodeTv)?.text?.toString() == code }
    }

    @Test
    fun spinGivesTheWheelsRewardAndCountsIt_noSpinLeftIsRefused() {
        val wheel = open(TurntableActivity::class.java)
        waitUntil { wheel.text(R.id.remain_count).isNotEmpty() }
        wheel.findViewById<View>(R.id.btn_pointer).performClick()
        // Twelve seconds of looper time let the spin finish before the reward dialog is looked
        // for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        // a new user's first spin lands on the configured slot 2 of the table: 100 credits (the
        // day's sign-in prompt shows too, so the reward dialog is found by its view)
        waitUntil { dialogWith(R.id.credits_value) != null }
        val reward = dialogWith(R.id.credits_value)!!
        assertEquals("+100", reward.findViewById<TextView>(R.id.credits_value).text.toString())
        assertTrue(wheel.text(R.id.remain_count).startsWith("Spins today: 1/"))
        reward.click(R.id.btn_action)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(100, getUserData().credits)

        // Setting rotateCount to the maximum leaves no spins, so the next click must bring up the
        // dialog with btn_get_chances and leave the credits at 100.
        getUserData().rotateCount = TurntableViewModel().getMaxRotateCount()
        wheel.findViewById<View>(R.id.btn_pointer).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        waitUntil { dialogWith(R.id.btn_get_chances) != null }
        assertEquals(100, getUserData().credits)
    }

    @Test
    fun todaysSignInIsMarkedOnce_aClockOffTheServersDayIsRefused() {
        // The server's clock runs a day ahead, so its day differs from the device's; signing in
        // must then leave today unsigned.
        server.now = { System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS }
        val wheel = open(TurntableActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        wheel.findViewById<View>(R.id.sign_animator).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitUntil { dialog().findViewById<View>(R.id.credits_value) != null }
        assertFalse(TurntableViewModel().getSignStatus())

        server.now = System::currentTimeMillis
        val again = open(TurntableActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        again.findViewById<View>(R.id.sign_animator).performClick()
        waitUntil { TurntableViewModel().getSignStatus() }
        assertEquals(1, TurntableViewModel().getSignDays())
        // once signed, the day's prompt closes itself
        val prompt = SignInDialog()
        prompt.show(again.supportFragmentManager.fragments[0].childFragmentManager) {}
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(prompt.isAdded && prompt.dialog?.isShowing == true)
    }

    @Test
    fun redeemWithEnoughCreditsAddsVipTime_withTooFewItIsRefused() {
        // 300 credits are too few, so the first redeem click shows the redeem_failed title with no
        // confirm step.
        getUserData().credits = 300
        val shop = open(ProductActivity::class.java)
        waitUntil { shop.findViewById<View?>(R.id.btn_redeem) != null }
        shop.findViewById<View>(R.id.btn_redeem).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.redeem_failed), dialog().findViewById<TextView>(R.id.tv_title).text.toString())
        dialog().dismiss()

        // With 1500 credits the confirm dialog appears; the redeem takes 1000 credits, leaving
        // 500, and sets VipTimer's time to 60.
        getUserData().credits = 1500
        shop.findViewById<View>(R.id.btn_redeem).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        dialog().click(R.id.btn_redeem)
        waitUntil { dialog().findViewById<TextView?>(R.id.tv_title)?.text?.toString() == app.getString(R.string.redeem_success) }
        dialog().click(R.id.btn_action_right)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(60, VipTimer.getVipTime())
        assertEquals(500, getUserData().credits)
    }

    @Test
    fun redeemIsRefusedWhenTheClockIsOffTheServersDay() {
        // A server day behind the device's makes the redeem end in time_error, and neither the
        // credits nor the VIP time change.
        server.now = { System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS }
        getUserData().credits = 1500
        val shop = open(ProductActivity::class.java)
        waitUntil { shop.findViewById<View?>(R.id.btn_redeem) != null }
        shop.findViewById<View>(R.id.btn_redeem).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        dialog().click(R.id.btn_redeem)
        waitUntil { dialog().findViewById<TextView?>(R.id.tv_title)?.text?.toString() == app.getString(R.string.time_error) }
        assertEquals(0, VipTimer.getVipTime())
        assertEquals(1500, getUserData().credits)
    }
}
