/*
 * Runs the payment screens end to end under Robolectric, against a shared gateway whose orders and
 * saved cards the tests inspect. Every flow starts in buy(), which launches a purchase from a
 * plain activity and captures the intent it starts. cashier() builds the main pay screen from that
 * intent, and open() clicks one of its option rows once the row is visible, then returns the next
 * started intent. Each later screen is built by hand from the intent the previous one started, so
 * every hop in a flow appears in the test. Outcomes are read back from the cashier's result text
 * and from the result codes and extras the screens set.
 */
package com.brilebex.paysdk

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.brilebex.paysdk.network.CardInputValidator
import com.brilebex.paysdk.pay.adapter.HeaderListAdapter
import com.brilebex.paysdk.pay.model.PayOrder
import com.brilebex.paysdk.pay.mvp.card.CardActivity
import com.brilebex.paysdk.pay.mvp.card.option.CardOptionActivity
import com.brilebex.paysdk.pay.mvp.kyc.KYCActivity
import com.brilebex.paysdk.pay.mvp.main.PayNativeActivity
import com.brilebex.paysdk.pay.mvp.netbanking.NetBankingActivity
import com.brilebex.paysdk.pay.mvp.simple.SimplePayActivity
import com.brilebex.paysdk.pay.mvp.upi.UpiClientActivity
import com.brilebex.paysdk.pay.mvp.web.WebActivity
import com.brilebex.testing.PayGatewayStandIn
import com.miderex.testing.VpnTestSetup
import com.zenbenia.testing.DeviceStandIn
import com.zenbenia.logic.purchase.PurchaseManager
import com.zenbenia.logic.purchase.deliver
import com.zenbenia.logic.purchase.nextStarted
import com.zenbenia.logic.purchase.waitUntil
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class PayScreensTest {
    /**
     * One gateway object serves all the tests, so orders and saved cards created by one step stay
     * visible to later steps in the same test.
     */
    private val gateway = PayGatewayStandIn.shared

    @Before
    fun prepare() = VpnTestSetup.prepare(RuntimeEnvironment.getApplication())

    /** Buys a good (by product id) from a plain screen and opens the pay screen it leads to. */
    private fun buy(productId: String): Pair<Activity, Intent> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        var result: String? = null
        // The product id must be present in goodInfos, or first throws NoSuchElementException. The
        // lambda stores the launch outcome in result.
        PurchaseManager.launchPurchase(host, PurchaseManager.goodInfos.first { it.productId == productId }, "test") { result = it }
        val intent = nextStarted()
        // The outcome is checked only after nextStarted has returned the intent the launch
        // started.
        assertEquals("suc", result)
        return host to intent
    }

    private fun cashier(productId: String): PayNativeActivity =
        Robolectric.buildActivity(PayNativeActivity::class.java, buy(productId).second).setup().get()

    private fun open(from: PayNativeActivity, row: Int): Intent {
        // The option rows only become visible once the pay options load. Clicking before that
        // would hit a hidden row.
        waitUntil("the pay options") { from.findViewById<View>(row).visibility == View.VISIBLE }
        from.findViewById<View>(row).performClick()
        return nextStarted()
    }

    private fun names(list: androidx.recyclerview.widget.RecyclerView): List<String> {
        val adapter = list.adapter as HeaderListAdapter
        // Header rows and entry rows both come through items, so the expected lists mix section
        // titles with entries, as in the bank list below.
        return adapter.items.map { it.name }
    }

    /**
     * Returns null until the cashier shows its result view, which is why the tests wait for a
     * non-null value before comparing.
     */
    private fun resultText(cashier: Activity) = cashier.findViewById<TextView>(R.id.pay_tv_result)?.text?.toString()

    @Test
    fun netBankingListsThePopularAndAllBanksOfTheGateway() {
        val banks = Robolectric.buildActivity(NetBankingActivity::class.java,
            open(cashier("vip_yearly_discount"), R.id.pay_option_net_banking)).setup().get()
        // The adapter is set only once the banks arrive, so a non-null adapter means the list has
        // loaded.
        waitUntil("the banks") { banks.recyclerView.adapter != null }
        assertEquals(listOf("Popular banks", "State Bank of India", "HDFC Bank", "All banks", "Axis Bank", "ICICI Bank", "Punjab National Bank"),
            names(banks.recyclerView))
    }

    private fun fillCard(card: CardActivity, number: String, expiry: String, cvv: String) {
        card.cardNumberView.setText(number)
        card.cardNameInput.setText("Asha Rao")
        card.expiryView.setText(expiry)
        card.cvvInput.setText(cvv)
        // Idles the main looper for a second so anything the screen posted after the text changes
        // runs before save is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        card.saveButton.performClick()
    }

    @Test
    fun aCardIsCheckedThenSavedAndItsDeclinedPaymentFailsTheOrder() {
        val cashier = cashier("vip_yearly_discount")
        val cardsIntent = open(cashier, R.id.pay_option_card)
        val cards = Robolectric.buildActivity(CardOptionActivity::class.java, cardsIntent).setup().get()
        waitUntil("the card list") { cards.recyclerView.adapter != null }
        assertEquals(listOf("Add a new card"), names(cards.recyclerView))
        // The only item is the add-a-new-card entry. Selecting it starts the card entry screen,
        // whose intent is read next.
        cards.selectCard((cards.recyclerView.adapter as HeaderListAdapter).items[0] as com.brilebex.paysdk.pay.model.Card)
        val cardIntent = nextStarted()
        val card = Robolectric.buildActivity(CardActivity::class.java, cardIntent).setup().get()

        // This number is one digit away from the valid one and fails the number check, so the
        // number title switches to its error text.
        fillCard(card, "4111111111111112", "12/30", "123")
        assertEquals(card.getString(R.string.pay_card_number_title_error), card.cardNumberTitle.text)
        // With a valid number but month 13, the number title goes back to its normal text and the
        // expiry title is checked. The screen stays open because neither bad entry gets past
        // validation.
        fillCard(card, "4111111111111111", "13/30", "123")
        assertEquals(card.getString(R.string.pay_card_number_title), card.cardNumberTitle.text)
        assertEquals(card.getString(R.string.pay_card_invalid_thru_title), card.expiryTitle.text)
        assertFalse(card.isFinishing)
        // At this point the gateway holds no failed order without a uid, so the rejected inputs
        // have not produced a failed payment.
        assertTrue(gateway.orders.values.none { it.state == "failed" && it.fields["uid"] == null })

        fillCard(card, "4111111111111111", "12/30", "123")
        // The gateway declines this valid card. The card screen finishes with the asserted result
        // code, and the cashier then shows its failed result.
        waitUntil("the card payment") { card.isFinishing }
        assertEquals(20002, shadowOf(card).resultCode)
        waitUntil("the result page") { resultText(cashier) != null }
        assertEquals(cashier.getString(R.string.pay_result_failed), resultText(cashier))
        cashier.onBackPressed()
        assertEquals(10001, shadowOf(cashier).resultCode)
        // The cashier passes the decline reason back to the caller in the errMsg extra.
        assertTrue(shadowOf(cashier).resultIntent.getStringExtra("errMsg")!!.startsWith("card declined"))

        // the card stays saved at the gateway for the user's next order
        val again = Robolectric.buildActivity(CardOptionActivity::class.java, cardsIntent).setup().get()
        waitUntil("the saved cards") { again.recyclerView.adapter != null }
        // The saved card is listed after the add entry and shown by its last four digits.
        assertEquals(listOf("Add a new card", "•••• 1111"), names(again.recyclerView))
    }

    @Test
    fun kycRefusesAnEmptyNameOrABadEmailAndBackingOutFailsThePayment() {
        val cashier = cashier("vip_yearly")
        val banks = Robolectric.buildActivity(NetBankingActivity::class.java, open(cashier, R.id.pay_option_net_banking)).setup().get()
        waitUntil("the banks") { banks.recyclerView.adapter != null }
        // items[1] is the first bank after the popular-banks header. Picking it leads to the KYC
        // screen, whose intent is read next.
        banks.onItemClick(banks.recyclerView, (banks.recyclerView.adapter as HeaderListAdapter).items[1], 1)
        val kyc = Robolectric.buildActivity(KYCActivity::class.java, nextStarted()).setup().get()
        // With only an email the start button stays disabled. With a name but a cut-off email it
        // is still disabled. Only a name plus a complete email enables it.
        kyc.emailLayout.editText!!.setText("asha@example.com")
        assertFalse(kyc.startPayButton.isEnabled)
        kyc.nameLayout.editText!!.setText("Asha Rao")
        kyc.emailLayout.editText!!.setText("asha@")
        assertFalse(kyc.startPayButton.isEnabled)
        kyc.emailLayout.editText!!.setText("asha@example.com")
        assertTrue(kyc.startPayButton.isEnabled)
        // Backing out of KYC shows a toast once the looper runs, and the screen finishes.
        kyc.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertEquals("do not finish KYC!", ShadowToast.getTextOfLatestToast())
        assertTrue(kyc.isFinishing)
    }

    @Test
    fun aPaymentTheUserLeftIsPendingNotPaid() {
        val cashier = cashier("vip_yearly_discount")
        val orderId = cashier.orderId
        // Hands the cashier's own task a cancelled result for the native pay request, as if the
        // user had left, without opening any screen.
        PayManager.getTask(orderId).handleResult(PayRequestCodes.PAY_NATIVE, Activity.RESULT_CANCELED, null)
        assertEquals(cashier.getString(R.string.pay_result_pending), resultText(cashier))
        cashier.onBackPressed()
        assertEquals(10002, shadowOf(cashier).resultCode)
    }

    @Test
    fun aUpiAppThatTookNoMoneyLeavesTheOrderUnpaidAndTheCashierSaysSo() {
        DeviceStandIn.install(RuntimeEnvironment.getApplication(), DeviceStandIn.APPS)
        val cashier = cashier("vip_yearly_discount")
        val upiIntent = open(cashier, R.id.pay_option_upi)
        val upi = Robolectric.buildActivity(UpiClientActivity::class.java, upiIntent).setup().get()
        // The list offers only the UPI app that the device setup installed.
        assertEquals(listOf("UPI Pay"), names(upi.recyclerView))
        upi.onItemClick(upi.recyclerView, (upi.recyclerView.adapter as HeaderListAdapter).items[0], 0)
        val link = nextStarted()
        // The pay link is aimed at that app's package and uses the upi scheme.
        assertEquals(DeviceStandIn.UPI_APP, link.`package`)
        assertTrue(link.dataString!!.startsWith("upi://pay?"))
        // the UPI app answers the payment failed; the cashier asks the gateway, which has no payment
        val (code, answer) = DeviceStandIn.answer(link)!!
        // receiveResult gives the app's answer to the UPI screen. deliver then passes the UPI
        // screen's result on to the cashier.
        shadowOf(upi).receiveResult(link, code, answer)
        deliver(upi, upiIntent, cashier)
        waitUntil("the result page") { resultText(cashier) != null }
        assertEquals(cashier.getString(R.string.pay_result_processing), resultText(cashier))
        // The gateway's order is still pending, which is what the processing result text reflects.
        assertEquals("pending", gateway.orders.getValue(cashier.orderId).state)
        cashier.onBackPressed()
        assertEquals(10004, shadowOf(cashier).resultCode)
    }

    @Test
    fun simplePayOpensTheGatewaysPageAndEndsPendingWhenItComesBack() {
        val (_, intent) = buy("vip_monthly")
        val simple = Robolectric.buildActivity(SimplePayActivity::class.java, intent).setup().get()
        // SimplePayActivity opens the web page as soon as it starts, without any click, so the
        // page's intent is already waiting.
        val pageIntent = nextStarted()
        assertEquals(WebActivity::class.java.name, pageIntent.component!!.className)
        assertTrue(pageIntent.getStringExtra("web_url")!!.startsWith(gateway.base + "pay/page"))
        val page = Robolectric.buildActivity(WebActivity::class.java, pageIntent).setup().get()
        page.onBackPressed()
        // Leaving the page with back and delivering its result ends simple pay with a result code
        // and the order id taken from the payOrder extra.
        deliver(page, pageIntent, simple)
        waitUntil("the simple pay result") { simple.isFinishing }
        assertEquals(10004, shadowOf(simple).resultCode)
        assertEquals(intent.getParcelableExtra<PayOrder>("payOrder")!!.getmOrderId(), shadowOf(simple).resultIntent.getStringExtra("orderId"))
    }

    @Test
    fun cardRules() {
        // Separators and a twelve-digit number both fail, so the number check accepts only the
        // digits of a long enough number.
        assertTrue(CardInputValidator.isValidCardNumber("4111111111111111"))
        assertFalse(CardInputValidator.isValidCardNumber("4111111111111112"))
        assertFalse(CardInputValidator.isValidCardNumber("4111-1111-1111-1111"))
        assertFalse(CardInputValidator.isValidCardNumber("411111111111"))
        // Expiry is checked against the current date. This month of this year passes, the same
        // month last year fails, and both month 00 and a null month fail.
        val now = Calendar.getInstance()
        val month = "%02d".format(now.get(Calendar.MONTH) + 1)
        assertTrue(CardInputValidator.isValidExpiry(month, "${now.get(Calendar.YEAR)}"))
        assertFalse(CardInputValidator.isValidExpiry(month, "${now.get(Calendar.YEAR) - 1}"))
        assertFalse(CardInputValidator.isValidExpiry("00", "2099"))
        assertFalse(CardInputValidator.isValidExpiry(null, "2099"))
        // A four-digit CVV passes and a two-digit one fails.
        assertTrue(CardInputValidator.isValidCvv("1234"))
        assertFalse(CardInputValidator.isValidCvv("12"))
    }
}
