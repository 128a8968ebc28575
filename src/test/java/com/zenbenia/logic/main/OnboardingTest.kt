/*
 * Covers the purchase and new-user pages shown at first launch under Robolectric, with billing
 * clients built by PlayStoreStandIn through BillingManager.clientFactory. The bucket preference
 * picks which variant SplashPurchaseActivity shows. Each test then reads the next started activity
 * to see where a button leads.
 */
package com.zenbenia.logic.main

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import billing.store.PlayStoreStandIn
import com.miderex.testing.VpnTestSetup
import com.zenbenia.logic.R
import com.zenbenia.logic.purchase.PurchaseIntroduceActivity
import core.sdk.vpn.billing.BillingManager
import core.vpn.logic.util.VpnPreferences
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun prepare() {
        VpnTestSetup.prepare(app)
        // Set before any screen asks for a billing client, so every screen in these tests gets the
        // PlayStoreStandIn client.
        BillingManager.clientFactory = { context, listener -> PlayStoreStandIn(context, listener) }
        // Lets five seconds of main-looper work from setup finish before any page is built.
        idle(5)
    }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Stores the bucket number in the bucket preferences; pages built afterwards read it to choose
     * their variant.
     */
    private fun bucket(value: Int) = app.getSharedPreferences("bucket", Context.MODE_PRIVATE).edit().putInt("bucket", value).apply()

    private fun nextStarted() = shadowOf(app).nextStartedActivity

    @Test
    fun tryFreeStartsTheTrialAndGoesHome() {
        bucket(10)
        val page = Robolectric.buildActivity(SplashPurchaseActivity::class.java).setup().get()
        page.findViewById<View>(R.id.tryFreeBtn).performClick()
        // Two seconds of main-looper time let the trial purchase complete before its effects are
        // checked.
        idle(2)

        assertTrue(VpnPreferences.isFreeTrialPurchase)
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(page.isFinishing)
    }

    @Test
    fun pagesShowByBucket() {
        // Bucket 10 shows no description, 50 a 3-day trial and 90 a 7-day one; each value gets a
        // freshly built page.
        val cases = mapOf(10 to null, 50 to "3", 90 to "7")
        for ((value, days) in cases) {
            bucket(value)
            val page = Robolectric.buildActivity(SplashPurchaseActivity::class.java).setup().get()
            val desc = page.findViewById<TextView>(R.id.goPremiumDesc)
            if (days == null) {
                assertEquals(View.GONE, desc.visibility)
            } else {
                assertEquals(app.getString(R.string.new_user_purchase_desc2, days), desc.text.toString())
            }
            // the last plan sells without a trial: close instead of try-free
            val last = days == "7"
            assertEquals(if (last) View.VISIBLE else View.GONE, page.findViewById<View>(R.id.closeBtn).visibility)
            assertEquals(if (last) View.GONE else View.VISIBLE, page.findViewById<View>(R.id.tryFreeBtn).visibility)
        }
    }

    @Test
    fun goPremiumOpensTheSubscriptionPage() {
        val page = Robolectric.buildActivity(SplashNewUserActivity::class.java).setup().get()
        page.findViewById<View>(R.id.goPremiumBtn).performClick()

        val next = nextStarted()
        assertEquals(PurchaseIntroduceActivity::class.java.name, next.component!!.className)
        assertEquals("new_user", next.getStringExtra("from"))
    }

    @Test
    fun olderPageTryFreeConnectsOnArrivalAndSubscribersAreToldInstead() {
        val page = Robolectric.buildActivity(SplashNewUserActivity::class.java).setup().get()
        page.findViewById<View>(R.id.tryFreeBtn).performClick()
        idle(2)
        assertEquals("connect", nextStarted().action)

        // Records plan 1 starting now, so from here on the user counts as a subscriber.
        BillingManager.recordPlan(1, System.currentTimeMillis())
        val subscriber = Robolectric.buildActivity(SplashNewUserActivity::class.java).setup().get()
        subscriber.findViewById<View>(R.id.tryFreeBtn).performClick()
        // A subscriber is shown the premium dialog instead of a trial; its OK leads home with no
        // action, so nothing connects.
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.premium_title), dialog.findViewById<TextView>(R.id.congratsTitle).text.toString())
        dialog.findViewById<View>(R.id.congratsOk).performClick()
        idle(2)
        val home = nextStarted()
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertEquals(null, home.action)
    }
}
