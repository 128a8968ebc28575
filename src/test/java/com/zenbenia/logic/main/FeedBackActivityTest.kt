/*
 * Checks the feedback screens: a low rating in the rate dialog leads to FeedBackActivity showing
 * FeedbackFragment, whose submit records the typed text and closes the screen, and the faq type
 * shows FAQFragment with its question and answer texts. setUp prepares the app so its start-up
 * binding of the VPN service behaves as on a device.
 */
package com.zenbenia.logic.main

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import app.dialog.RateDialog
import app.dialog.RateDismissNoop
import com.zenbenia.feature.feedback.fragment.FAQFragment
import com.zenbenia.feature.feedback.fragment.FeedbackFragment
import com.zenbenia.feature.feedback.network.FeedbackNetworkManager
import com.zenbenia.logic.R
import com.zenbenia.logic.main.widget.RateStarView
import com.miderex.testing.VpnTestSetup
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedBackActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The app's start-up binds the VPN service; let it bind as on a device. */
    @Before
    fun setUp() = VpnTestSetup.prepare(app)

    @Test
    fun lowRatingOpensFeedbackFormThatSendsTheText() {
        // A running SettingActivity gives the dialog a window to show in.
        val top = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val dialog = RateDialog(top, RateDismissNoop.INSTANCE)
        dialog.show()
        // The first star is the lowest rating.
        dialog.findViewById<RateStarView>(R.id.rateStarView).getChildAt(0).performClick()
        dialog.findViewById<TextView>(R.id.btnRight).performClick()
        dialog.findViewById<TextView>(R.id.btnRight).performClick()

        // nextStartedActivity takes the intent the dialog started, which then builds the screen as
        // the system would.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(FeedBackActivity::class.java.name, intent.component!!.className)
        assertEquals("feedback", intent.getStringExtra(FeedBackActivity.getTypeKey()))
        val screen = Robolectric.buildActivity(FeedBackActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.fContainer) is FeedbackFragment)

        screen.findViewById<EditText>(R.id.editFeedback).setText("It disconnects every minute")
        screen.findViewById<TextView>(R.id.btnSubmit).performClick()

        // FeedbackNetworkManager.sent keeps what was submitted; the last entry is this one, tagged
        // with source linkreport.
        val sent = FeedbackNetworkManager.sent.last()
        assertEquals("linkreport", sent.from)
        assertEquals("It disconnects every minute", sent.content)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun faqTypeShowsTheQuestions() {
        val intent = Intent(app, FeedBackActivity::class.java)
            .putExtra(FeedBackActivity.getFromKey(), "settings")
            .putExtra(FeedBackActivity.getTypeKey(), "faq")
        // With type faq the container must hold FAQFragment.
        val screen = Robolectric.buildActivity(FeedBackActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.fContainer) is FAQFragment)
        val texts = mutableListOf<CharSequence>()
        collectTexts(screen.window.decorView, texts)
        assertTrue(texts.contains(app.getString(R.string.faq_q_connect)))
        assertTrue(texts.contains(app.getString(R.string.faq_a_apps)))
    }

    /**
     * Depth-first walk that adds each TextView's text as a String, so contains compares by content
     * with the String from getString.
     */
    private fun collectTexts(view: android.view.View, out: MutableList<CharSequence>) {
        if (view is TextView) out.add(view.text.toString())
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), out)
    }
}
