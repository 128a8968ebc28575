/*
 * Runs the Play-billed introduction page under Robolectric, with PlayStoreStandIn as the billing
 * client that BillingManager builds through clientFactory. The tests check the three plan cards
 * with yearly as the default, unpaid and paid checkouts through verification, congratulations and
 * expiry, a verification the store cannot confirm, the trial texts chosen by the experiment and
 * bucket preferences, and the discount offer. Checks that time themselves off the main thread are
 * waited out with a real sleep between looper idles.
 */
package com.zenbenia.logic.purchase

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import billing.store.PlayStoreStandIn
import com.miderex.testing.VpnTestSetup
import com.zenbenia.logic.R
import core.sdk.vpn.billing.BillingManager
import core.sdk.vpn.billing.PayPlan
import core.sdk.vpn.billing.PurchaseState
import java.time.Duration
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun prepare() {
        VpnTestSetup.prepare(app)
        // Every billing client made during the test comes from this factory, so no real store is
        // contacted.
        BillingManager.clientFactory = { context, listener -> PlayStoreStandIn(context, listener) }
    }

    @After
    fun forget() {
        // the purchase result outlives a test in this process, as it outlives a screen in the app
        PurchaseState.post(false)
        // Tests that move the clock get the real one back here.
        BillingManager.clock = System::currentTimeMillis
        // Idling after the reset lets anything the posted state sets off run before the next test.
        idle(1)
    }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The check's spinner stays at least 1.5 s, timed off the main thread. */
    private fun verifying() {
        // The first idle starts the check, the real sleep passes its 1.5 s minimum, and the last
        // idle runs the result it posts back to the main thread.
        idle(1)
        Thread.sleep(1600)
        idle(1)
    }

    /**
     * The idle after setup lets the plan cards and prices that load later appear.
     */
    private fun page(): PurchaseIntroduceActivity =
        Robolectric.buildActivity(PurchaseIntroduceActivity::class.java).setup().get().also { idle(1) }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun pageShowsThreePlansWithTheYearlySelected() {
        val page = page()
        val pager = page.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(3, pager.adapter!!.count)
        // Page 1 of the three is the yearly card, and the page opens on it.
        assertEquals(1, pager.currentItem)
        // The cards are SkuDetailFragment views, keyed by title so each plan's prices can be
        // checked.
        val cards = page.supportFragmentManager.fragments.filterIsInstance<SkuDetailFragment>().map { it.requireView() }
        val byTitle = cards.associateBy { it.findViewById<TextView>(R.id.skuTitle).text.toString() }
        assertEquals("$9.99", byTitle["Monthly"]!!.findViewById<TextView>(R.id.skuPriceTv).text.toString())
        assertEquals("$41.99", byTitle["Half-yearly"]!!.findViewById<TextView>(R.id.skuPriceTv).text.toString())
        val yearly = byTitle["Yearly"]!!
        assertEquals("$59.99", yearly.findViewById<TextView>(R.id.skuPriceTv).text.toString())
        // The struck price is twelve monthly prices: 12 × 9.99 = 119.88, and 59.99 against that
        // saves about 50%.
        assertEquals("$119.88", yearly.findViewById<TextView>(R.id.skuOriginPriceTv).text.toString())
        assertEquals("Save 50%", yearly.findViewById<TextView>(R.id.discountTv).text.toString())
        // only the page shown is selected
        assertEquals(listOf(yearly), cards.filter { it.findViewById<View>(R.id.selectIv).visibility == View.VISIBLE })
    }

    @Test
    fun unpaidCheckoutKeepsThePageAndSaysSo() {
        val page = page()
        page.findViewById<View>(R.id.subscribeBtn).performClick()
        idle(3)

        // Without a paid checkout the page toasts that payment did not complete, stays open and
        // grants no VIP.
        assertEquals(app.getString(R.string.pay_not_completed, 1), ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)
        assertFalse(BillingManager.isVip())
    }

    @Test
    fun paidCheckoutIsVerifiedCongratulatedAndReturnsOk() {
        // Tells the store to complete the next checkout, for the yearly SKU.
        PlayStoreStandIn.payNextCheckout(PayPlan.yearlySku)
        val page = page()
        page.findViewById<View>(R.id.subscribeBtn).performClick()
        verifying()

        val congrats = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.congrats_title), congrats.findViewById<TextView>(R.id.congratsTitle).text.toString())
        congrats.findViewById<View>(R.id.congratsOk).performClick()
        // Confirming the congratulations returns RESULT_OK to the caller and finishes the page.
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertTrue(page.isFinishing)
        assertTrue(BillingManager.isVip())

        // the subscriber's page shows the end of the year's plan and sells nothing
        val again = page()
        // One year from now, which %tF formats as yyyy-MM-dd, is the expiry date the subscriber's
        // page shows.
        val year = java.util.Calendar.getInstance().apply { add(java.util.Calendar.YEAR, 1) }
        assertEquals(app.getString(R.string.proweeks_expire_date, String.format("%tF", year)), again.text(R.id.expiresTimeTv))
        assertEquals(View.GONE, again.findViewById<View>(R.id.subscribeBtn).visibility)

        // the plan holds until its end, not after (the clock moved past it)
        BillingManager.clock = { year.timeInMillis }
        // The Calendar was read after the purchase, so its time is at or past the plan's end.
        assertFalse(BillingManager.isVip())
    }

    @Test
    fun purchaseTheStoreDoesNotHoldFailsVerificationAndOffersRetry() {
        PlayStoreStandIn.payNextCheckout(PayPlan.monthlySku)
        val page = page()
        page.findViewById<View>(R.id.subscribeBtn).performClick()
        // another store answers the check: it holds no such purchase
        BillingManager.clientFactory = { context, listener -> PlayStoreStandIn(context, listener) }
        verifying()

        // The check's dialog is found by its fragment tag; the re-verify layout showing with the
        // loading layout hidden means the check ended in failure.
        val verify = page.supportFragmentManager.findFragmentByTag("VipVerifyDialog") as VipVerifyDialog
        assertEquals(View.VISIBLE, verify.requireView().findViewById<View>(R.id.layout_re_verify).visibility)
        assertEquals(View.GONE, verify.requireView().findViewById<View>(R.id.layout_loading).visibility)
        assertFalse(BillingManager.isVip())
    }

    @Test
    fun trialTextsFollowTheBucket() {
        // The experiment JSON turns trials on; the bucket then picks the trial length.
        app.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit().putString("experiment", """{"trial":true}""").apply()
        // Bucket 10 gets no trial, 50 gets 3 days and 90 gets 7, as the texts asserted below show.
        val cases = mapOf(10 to null, 50 to "3", 90 to "7")
        for ((bucket, days) in cases) {
            app.getSharedPreferences("bucket", Context.MODE_PRIVATE).edit().putInt("bucket", bucket).apply()
            // A new page is set up for each bucket, after that bucket value was written.
            val page = page()
            if (days == null) {
                assertEquals(View.GONE, page.findViewById<View>(R.id.freeTrialDaysTv).visibility)
                // With no trial, the button offers the plain monthly start.
                assertEquals(app.getString(R.string.pm_start_month), page.text(R.id.subscribeBtn))
            } else {
                assertEquals(app.getString(R.string.start_x_free_days, days), page.text(R.id.freeTrialDaysTv))
                assertTrue(page.text(R.id.tvFreeTrialTips).startsWith(app.getString(R.string.will_be_charged_x_free_day, days)))
            }
        }
    }

    @Test
    fun discountOfferShowsTheYearlyPriceAndCountdownToNonSubscribersOnly() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertTrue(DiscountSceneDialog.tryShow(activity, 1))
        idle(1)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.year_unit, "$59.99"), dialog.findViewById<TextView>(R.id.price).text.toString())
        assertEquals(app.getString(R.string.year_unit, "$119.88"), dialog.findViewById<TextView>(R.id.priceOri).text.toString())
        // The four digit views are read as minutes then seconds; after one second of idling they
        // read 23:59.
        val clock = listOf(R.id.timeMin10, R.id.timeMin, R.id.timeSec10, R.id.timeSec).joinToString("") { dialog.findViewById<TextView>(it).text }
        assertEquals("2359", clock)
        // one offer at a time
        assertFalse(DiscountSceneDialog.tryShow(activity, 1))
        dialog.dismiss()

        // Recording a plan now makes the user a subscriber, so the offer is refused, here with 0.
        BillingManager.recordPlan(1, System.currentTimeMillis())
        assertFalse(DiscountSceneDialog.tryShow(activity, 0))
    }
}
