/*
 * Keeps the subscription state in the "billing" preferences and runs the store's purchase flow
 * around one shared client. connect builds that client when first needed and queues actions until
 * its connection is set up; SkuRepository.load and launchPurchase both go through it.
 * launchPurchase parks the activity and its failure callback in launch, and onPurchasesUpdated,
 * the client's listener, takes them back. It keeps the bought purchase in current and shows
 * VipVerifyDialog, whose non-null result posts true to PurchaseState. verifyPurchase acknowledges
 * a purchase, and record and recordPlan write the plan's end into expireAt, which isVip reads.
 */
package core.sdk.vpn.billing

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import app.config.PreferenceHolder
import app.event.EventTracker
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.zenbenia.logic.R
import com.zenbenia.logic.VpnApplication
import com.zenbenia.logic.purchase.VipVerifyDialog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The app's own billing side: the subscription (VIP) the user holds, and the Play store's client
 * through which plans are bought and purchases verified.
 */
object BillingManager : PreferenceHolder, PurchasesUpdatedListener {
    /**
     * Fetched from the application each time it is read, not held.
     */
    override val sharedPreferences: SharedPreferences
        get() = VpnApplication.getApplication().getSharedPreferences("billing", Context.MODE_PRIVATE)

    /**
     * The flag alone does not make a user VIP: isVip also needs the clock to be before expireAt.
     */
    private var vipFlag by createBooleanPreference("vip", false)
    /**
     * Epoch ms at which the plan ends. It stays 0 until a plan is recorded, so isVip is false
     * until then.
     */
    private var expireAt by createLongPreference("expire_at", 0L)
    /**
     * Epoch ms of the last recorded payment, written by recordPlan.
     */
    var lastPayTime by createLongPreference("last_pay_time", 0L)

    /** Builds the store's client: the Play store's, unless a host hands in another store. */
    @JvmStatic
    var clientFactory: (Context, PurchasesUpdatedListener) -> BillingClient = { context, listener ->
        BillingClient.newBuilder(context).setListener(listener).enablePendingPurchases().build()
    }
        set(value) {
            field = value
            // Dropping the cached client makes the next connect build a new one with the new
            // factory.
            client = null
        }

    /**
     * The clock a plan's end is read by: the device's, unless a host hands in one that runs ahead
     * of it (one that runs behind counts for nothing, so no plan lasts longer for it).
     */
    @JvmStatic
    var clock: () -> Long = System::currentTimeMillis

    /**
     * Built on the first connect and reused after that; null again after clientFactory is set.
     */
    private var client: BillingClient? = null
    /**
     * Actions waiting for the connection. A non-empty list means an attempt is under way, so later
     * callers join it instead of starting another.
     */
    private val readyActions = mutableListOf<(BillingClient) -> Unit>()

    /** The purchase the store reported last, until it is verified. */
    private var current: Purchase? = null
    /**
     * Set while a checkout is open: the activity and failure callback that onPurchasesUpdated
     * answers once, then clears.
     */
    private var launch: Pair<Activity, (String, Int) -> Unit>? = null

    /** A subscriber holds VIP until the plan's end. */
    @JvmStatic
    fun isVip(): Boolean = vipFlag && maxOf(System.currentTimeMillis(), clock()) < expireAt

    /**
     * Sets only the flag and leaves expireAt as it is, so true grants VIP only while a recorded
     * plan end is still ahead.
     */
    @JvmStatic
    fun setVip(value: Boolean) {
        vipFlag = value
    }

    /** The day the subscription runs to. */
    @JvmStatic
    fun getExpireTime(): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(expireAt))

    /**
     * True once the store has returned details for at least one plan.
     */
    @JvmStatic
    fun isSkuAvailable(): Boolean = SkuRepository.isLoaded()

    /**
     * Non-null from a completed checkout until record clears it.
     */
    fun currentPurchase(): Purchase? = current

    /** Runs [action] once the store's client is connected. */
    fun connect(action: (BillingClient) -> Unit) {
        // The client is built with this object as its purchase listener, so store updates arrive
        // in onPurchasesUpdated.
        val c = client ?: clientFactory(VpnApplication.getApplication(), this).also { client = it }
        // With a ready client the action runs at once, on the caller's thread.
        if (c.isReady) {
            action(c)
            return
        }
        readyActions += action
        // Only the first waiting caller starts a connection; the others run from that attempt's
        // callback. Example: two calls before setup give a list of two and a single
        // startConnection.
        if (readyActions.size > 1) return
        c.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // The list is copied and cleared first, so actions that call connect while running
                // do not land in the list being walked.
                val actions = readyActions.toList()
                readyActions.clear()
                // When setup fails, the queued actions are dropped without being run.
                if (result.responseCode == BillingResponseCode.OK) actions.forEach { it(c) }
            }

            override fun onBillingServiceDisconnected() {
                // A lost connection also drops whatever is waiting; the next connect finds an
                // empty queue and starts a connection if the client is not ready.
                readyActions.clear()
            }
        })
    }

    /**
     * Starts the store's checkout for [plan]; false, after [onFail], when it could not start. Its
     * outcome comes back through [onPurchasesUpdated]: a purchase is verified, then
     * [PurchaseState] reports it.
     */
    @JvmStatic
    fun launchPurchase(activity: Activity, plan: String, from: String, onFail: (String, Int) -> Unit): Boolean {
        // started turns false only for a failure that happens before load and connect return. When
        // either waits on the store, true comes back and a later failure reaches only onFail.
        var started = true
        SkuRepository.load {
            // Null when the store has not listed this plan, which includes after a failed details
            // query.
            val details = SkuRepository.details(plan)
            if (details == null) {
                started = false
                onFail(activity.getString(R.string.pay_sku_unavailable), BillingResponseCode.ITEM_UNAVAILABLE)
                return@load
            }
            connect { client ->
                EventTracker.logEvent("gp_launch", "from" to from, "plan" to plan)
                // Stored before the flow opens, so onPurchasesUpdated can find the caller.
                launch = activity to onFail
                val result = client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build())
                if (result.responseCode != BillingResponseCode.OK) {
                    started = false
                    // Cleared on a failed launch, so a later store update is not reported to this
                    // caller.
                    launch = null
                    onFail(failMessage(activity, result), result.responseCode)
                }
            }
        }
        return started
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // Updates that arrive with no checkout open are ignored. launch is cleared so each
        // checkout gets one answer.
        val (activity, onFail) = launch ?: return
        launch = null
        // Only the first purchase in the PURCHASED state is taken. A list with only pending ones
        // counts as none and goes to onFail.
        val purchase = purchases?.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        if (result.responseCode != BillingResponseCode.OK || purchase == null) {
            onFail(failMessage(activity, result), result.responseCode)
            return
        }
        current = purchase
        // The check shows over the screen on top now: the checkout's screen may have moved on.
        val host = VpnApplication.getApplication().topActivity ?: activity
        // No dialog is shown when the host cannot show fragments or is finishing; current stays
        // set.
        if (host is FragmentActivity && !host.isFinishing) {
            VipVerifyDialog().show(host.supportFragmentManager) { verified ->
                if (verified != null) PurchaseState.post(true)
            }
        }
    }

    /** Acknowledges [purchase] with the store: 1 when the store holds it as paid, else 0. */
    suspend fun verifyPurchase(purchase: Purchase, from: String): Int = suspendCoroutine { cont ->
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            // A purchase that is not yet paid, such as a pending one, answers 0 without going to
            // the store.
            cont.resume(0)
            return@suspendCoroutine
        }
        // The coroutine resumes only from the store's callback, so it stays suspended until
        // connect runs the action and the store answers.
        connect { c ->
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            c.acknowledgePurchase(params) { result ->
                EventTracker.logEvent("gp_verify", "from" to from, "code" to result.responseCode)
                // Every response code other than OK gives 0.
                cont.resume(if (result.responseCode == BillingResponseCode.OK) 1 else 0)
            }
        }
    }

    /** Keeps a verified purchase: the subscription runs one plan period from the purchase time. */
    fun record(purchase: Purchase, from: String) {
        // Clearing current ends the pending check for this purchase.
        current = null
        // The plan length comes from the first SKU. An unknown SKU gives 0 months, so the end
        // equals the purchase time, which has already passed, and isVip stays false.
        recordPlan(purchase.skus.firstOrNull()?.let { PayPlan.months(it) } ?: 0, purchase.purchaseTime)
        EventTracker.logEvent("gp_pay_record", "from" to from, "plan" to purchase.skus.joinToString())
    }

    /** Keeps a paid plan: the user is VIP for [months] from [time]. */
    @JvmStatic
    fun recordPlan(months: Int, time: Long) {
        // Calendar adds calendar months and clamps the day. Example: a payment on Jan 31 plus 1
        // month ends on the last day of February, at the same time of day.
        expireAt = Calendar.getInstance().apply {
            timeInMillis = time
            add(Calendar.MONTH, months)
        }.timeInMillis
        lastPayTime = time
        // The flag is set on every call, even one with 0 months.
        vipFlag = true
    }

    /**
     * Puts the store's response code into the not-completed message.
     */
    private fun failMessage(context: Context, result: BillingResult) =
        context.getString(R.string.pay_not_completed, result.responseCode)
}
