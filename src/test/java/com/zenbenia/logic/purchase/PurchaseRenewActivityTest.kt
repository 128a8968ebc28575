/*
 * Walks the renew page's purchases through the pay SDK's screens under Robolectric, with
 * PayGatewayStandIn answering asynchronously. The top-level helpers take the place of the system's
 * activity stack: waitUntil polls while idling the main looper, nextStarted takes started screens
 * one at a time, and deliver hands a finished screen's result to the screen that started it. The
 * tests cover the goods list, wallet payments that end pending or paid, web payments that end paid
 * or failed, the discount dialog, token renewal, and how PayResultHandler treats failed and other
 * results.
 */
package com.zenbenia.logic.purchase

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import com.brilebex.paysdk.PayRequestCodes
import com.brilebex.paysdk.pay.mvp.main.PayNativeActivity
import com.brilebex.paysdk.pay.mvp.simple.SimplePayActivity
import com.brilebex.paysdk.pay.mvp.wallets.WalletsActivity
import com.brilebex.paysdk.pay.mvp.web.WebActivity
import com.brilebex.paysdk.pay.mvp.web.WebPayActivity
import com.brilebex.paysdk.pay.model.PayOrder
import com.brilebex.paysdk.pay.mvp.kyc.KYCActivity
import com.brilebex.paysdk.pay.mvp.wallets.WalletsPresenterImpl
import com.brilebex.testing.PayGatewayStandIn
import com.zenbenia.inpay.PayResultHandler
import com.brilebex.paysdk.R as PR
import com.zenbenia.logic.R
import core.sdk.vpn.billing.CongratsDialog
import com.zenbenia.logic.purchase.dialog.DiscountSceneDialog
import core.sdk.vpn.billing.BillingManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.miderex.testing.VpnTestSetup
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Waits for the stand-in's answers, running the main looper meanwhile. */
fun waitUntil(what: String, cond: () -> Boolean) {
    // A fixed 15-second deadline; once it passes, check throws IllegalStateException naming what
    // was awaited.
    val end = System.currentTimeMillis() + 15_000
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        // The sleep gives work off the main thread time to finish, and the idle then runs whatever
        // it posted, so the condition is rechecked after both.
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The next screen the app started. */
fun nextStarted(): Intent {
    var next: Intent? = null
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    // nextStartedActivity removes the start it returns, so the intent is kept inside the
    // condition; asking again would give the following start or null.
    waitUntil("a screen to start") { shadowOf(app).nextStartedActivity?.also { next = it } != null }
    return next!!
}

/** Hands the screen's result (as it finished) back to the screen that started it. */
fun deliver(result: Activity, request: Intent, to: Activity) {
    // Only a finished screen has its final result, so delivering from one still open fails here.
    assertTrue(result.isFinishing)
    // receiveResult matches the request by the intent that started the screen and passes the
    // result code and data that screen set to the starter's onActivityResult.
    shadowOf(to).receiveResult(request, shadowOf(result).resultCode, shadowOf(result).resultIntent)
}

@RunWith(RobolectricTestRunner::class)
class PurchaseRenewActivityTest {
    /**
     * One shared gateway instance; tests mark its orders paid, set them failed or expire its
     * tokens.
     */
    private val gateway = PayGatewayStandIn.shared

    @Before
    fun prepare() = VpnTestSetup.prepare(org.robolectric.RuntimeEnvironment.getApplication())

    private fun renew() = Robolectric.buildActivity(PurchaseRenewActivity::class.java).setup().get()

    /**
     * Every price card reuses the same field ids, so the field is looked up inside its card.
     */
    private fun sku(activity: Activity, card: Int, field: Int) = activity.findViewById<View>(card).findViewById<TextView>(field)

    @Test
    fun listsTheGoodsOfTheGoodsServer() {
        val page = renew()
        assertEquals("₹699", sku(page, R.id.skuYear, R.id.tvSalePrice).text)
        assertEquals("₹999", sku(page, R.id.skuYear, R.id.tvOriginPrice).text)
        assertEquals("69% OFF", sku(page, R.id.skuYear, R.id.tvOffPercent).text)
        assertEquals("₹499", sku(page, R.id.skuHalfYear, R.id.tvSalePrice).text)
        // a type 0 good with no original price shows neither badge nor struck price
        assertEquals("₹99", sku(page, R.id.skuMonth, R.id.tvSalePrice).text)
        assertEquals(View.GONE, sku(page, R.id.skuMonth, R.id.tvOffPercent).visibility)
        assertEquals(View.INVISIBLE, sku(page, R.id.skuMonth, R.id.tvOriginPrice).visibility)
    }

    /**
     * Keeps the renew page, the cashier's start intent (which carries the order) and the cashier
     * screen for assertions after a payment.
     */
    private class Paid(val page: PurchaseRenewActivity, val cashierIntent: Intent, val cashier: PayNativeActivity)

    /**
     * Pays the yearly good with a wallet (its gateway asks for KYC first) and comes back from the
     * gateway's page; with paid, a test's own call marks the order paid at the gateway before.
     */
    private fun payYearlyWithWallet(paid: Boolean): Paid {
        val page = renew()
        page.findViewById<View>(R.id.skuYear).performClick()
        val cashierIntent = nextStarted()
        assertEquals(PayNativeActivity::class.java.name, cashierIntent.component!!.className)
        val cashier = Robolectric.buildActivity(PayNativeActivity::class.java, cashierIntent).setup().get()
        /**
         * The pay options load asynchronously, so the wallet option is clicked only once it shows.
         */
        waitUntil("the pay options") { cashier.findViewById<View>(PR.id.pay_option_wallets).visibility == View.VISIBLE }
        cashier.findViewById<View>(PR.id.pay_option_wallets).performClick()
        val walletsIntent = nextStarted()
        val wallets = Robolectric.buildActivity(WalletsActivity::class.java, walletsIntent).setup().get()
        /**
         * The gateway offers two wallets, and the first one is used.
         */
        waitUntil("the wallets") { wallets.recyclerView.adapter?.itemCount == 2 }
        wallets.payWithWallet((wallets.presenter as WalletsPresenterImpl).items[0])
        /**
         * Filling the KYC form and submitting it opens the gateway's web page.
         */
        Robolectric.buildActivity(KYCActivity::class.java, nextStarted()).setup().get().apply {
            nameLayout.editText!!.setText("Asha Rao")
            emailLayout.editText!!.setText("asha@example.com")
            startPayButton.performClick()
        }
        val webIntent = nextStarted()
        assertEquals(WebActivity::class.java.name, webIntent.component!!.className)
        val web = Robolectric.buildActivity(WebActivity::class.java, webIntent).setup().get()
        web.onBackPressed()
        deliver(web, webIntent, wallets)
        /**
         * Marking paid after the web page closes but before the wallets screen reports to the
         * cashier means the cashier's follow-up sees the new state; the order id comes from the
         * order in the cashier's start intent.
         */
        if (paid) gateway.markPaid(cashierIntent.getParcelableExtra<PayOrder>("payOrder")!!.getmOrderId())
        deliver(wallets, walletsIntent, cashier)
        /**
         * The result text appears only once the cashier has the gateway's answer.
         */
        waitUntil("the result page") { resultText(cashier) != null }
        cashier.onBackPressed()
        /**
         * The cashier's result, set as it was backed out of, reaches the renew page, which reacts
         * with toasts, dialogs and VIP state.
         */
        deliver(cashier, cashierIntent, page)
        return Paid(page, cashierIntent, cashier)
    }

    /**
     * Null while the result view or its text is missing, which the wait above treats as not ready.
     */
    private fun resultText(cashier: Activity) = cashier.findViewById<TextView>(PR.id.pay_tv_result)?.text?.toString()

    @Test
    fun aPaymentTheGatewayHasNotTakenEndsPendingAndThePagesSaySo() {
        val paid = payYearlyWithWallet(paid = false)
        assertEquals(paid.cashier.getString(PR.string.pay_result_processing), resultText(paid.cashier))
        assertEquals(10004, shadowOf(paid.cashier).resultCode)
        // Given the pending result, the renew page toasts the pending tip and grants no VIP.
        assertEquals(paid.page.getString(R.string.pay_pending_tip), ShadowToast.getTextOfLatestToast())
        assertFalse(BillingManager.isVip())
    }

    @Test
    fun aPaymentMarkedPaidByATestEndsInTheCongratulations() {
        val paid = payYearlyWithWallet(paid = true)
        assertEquals(paid.cashier.getString(PR.string.pay_result_successful), resultText(paid.cashier))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is CongratsDialog && dialog.isShowing)
        assertTrue(BillingManager.isVip())
        // the yearly good holds for its year
        assertVipBeforeItsEnd(360, 367)
    }

    /** VIP [before] days on, not [after] days on (the clock moved on). */
    private fun assertVipBeforeItsEnd(before: Int, after: Int) {
        // Both checks are measured from one reading of now; for the yearly good, VIP holds at 360
        // days and is gone at 367.
        val now = System.currentTimeMillis()
        BillingManager.clock = { now + before * DateUtils.DAY_IN_MILLIS }
        assertTrue(BillingManager.isVip())
        BillingManager.clock = { now + after * DateUtils.DAY_IN_MILLIS }
        assertFalse(BillingManager.isVip())
        // The real clock is put back so later checks and tests are not shifted.
        BillingManager.clock = System::currentTimeMillis
    }

    /** Pays the half-year good on the gateway's web page, which comes back by itself; the gateway holds the order as [hold] sets it. */
    private fun payHalfYearOnTheWeb(hold: (orderId: String) -> Unit): PurchaseRenewActivity {
        val page = renew()
        page.findViewById<View>(R.id.skuHalfYear).performClick()
        val webIntent = nextStarted()
        assertEquals(WebPayActivity::class.java.name, webIntent.component!!.className)
        // The gateway's state is set before the web page is built, so the page's first look at the
        // order already sees it.
        hold(webIntent.getParcelableExtra<PayOrder>("payOrder")!!.getmOrderId())
        val web = Robolectric.buildActivity(WebPayActivity::class.java, webIntent).setup().get()
        // The web page finishes by itself once the gateway has answered.
        waitUntil("the pay page to come back") { web.isFinishing }
        deliver(web, webIntent, page)
        return page
    }

    @Test
    fun aWebOrderPaidAtTheGatewayEndsInTheCongratulationsWhenItsPageComesBack() {
        payHalfYearOnTheWeb { gateway.markPaid(it) }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is CongratsDialog && dialog.isShowing)
        // VIP until the half year's end
        assertVipBeforeItsEnd(175, 190)
    }

    @Test
    fun aWebOrderTheGatewayHoldsAsFailedShowsTheFailedMessage() {
        // The order's state and message are changed in place; the failed toast quotes that
        // message.
        val page = payHalfYearOnTheWeb { gateway.orders.getValue(it).apply { state = "failed"; message = "bank declined" } }
        assertEquals(page.getString(R.string.pay_failed_tip, "bank declined"), ShadowToast.getTextOfLatestToast())
        assertFalse(BillingManager.isVip())
    }

    @Test
    fun theDiscountDialogSellsTheDiscountGoodThroughTheInHousePay() {
        val host = renew()
        assertTrue(DiscountSceneDialog.show(host, 0))
        val dialog = ShadowDialog.getLatestDialog() as DiscountSceneDialog
        assertEquals("₹399 / year", dialog.findViewById<TextView>(R.id.price).text.toString())
        // While the first dialog is open, a second show returns false.
        assertFalse(DiscountSceneDialog.show(host, 0))
        dialog.findViewById<View>(R.id.btnOk).performClick()
        val cashierIntent = nextStarted()
        // The cashier's order carries the discount good's product id.
        assertEquals("vip_yearly_discount", cashierIntent.getParcelableExtra<PayOrder>("payOrder")!!.productId)
        dialog.dismiss()
        // After a dismiss the dialog can show again; this one is dismissed too, so it does not
        // outlive the test.
        assertTrue(DiscountSceneDialog.show(host, 0))
        (ShadowDialog.getLatestDialog() as DiscountSceneDialog).dismiss()
    }

    @Test
    fun anExpiredTokenIsRenewedAndThePaymentGoesOn() {
        val page = renew()
        page.findViewById<View>(R.id.skuMonth).performClick()
        assertEquals(SimplePayActivity::class.java.name, nextStarted().component!!.className)
        // From here the gateway rejects tokens it already issued; a second of idling lets the app
        // see that.
        gateway.expireTokens()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        page.findViewById<View>(R.id.skuHalfYear).performClick()
        // The half-year payment still reaches the web pay page, and the token_timeout toast shows
        // the rejection was met on the way.
        assertEquals(WebPayActivity::class.java.name, nextStarted().component!!.className)
        assertEquals("token_timeout", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFailedPaymentIsToldWithTheGatewaysMessageAndOtherResultsAreLeftAlone() {
        val page = renew()
        var congratulated = false
        // The lambda only sets the flag, so the flag tells whether the handler ever took a result
        // as success.
        val callback = PurchaseManager.ResultCallback(null, "renew") { congratulated = true }
        val data = Intent().putExtra("orderId", "ord-x").putExtra("errCode", 1).putExtra("errMsg", "card declined")
        // Under the renew request code with 10001, the handler toasts the failed tip filled with
        // errMsg.
        PayResultHandler.handleResult(PurchaseManager.REQUEST_CODE, 10001, data, callback)
        assertEquals(page.getString(R.string.pay_failed_tip, "card declined"), ShadowToast.getTextOfLatestToast())
        // The same data under the pay SDK's native request code with 10005 triggers neither the
        // callback nor VIP.
        PayResultHandler.handleResult(PayRequestCodes.PAY_NATIVE, 10005, data, callback)
        assertFalse(congratulated)
        assertFalse(BillingManager.isVip())
    }
}
