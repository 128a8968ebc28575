/*
 * Runs the in-house rupee pay from goods list to VIP time. goodInfos fetches and caches the goods.
 * launchPurchase creates an order on a background thread with a stored user token, then opens the
 * pay screen the order calls for. That screen's result must reach PayResultHandler, which drives
 * ResultCallback. The uid, the token and the discount-paid flag live in the in_pay preferences.
 */
package com.zenbenia.logic.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.brilebex.paysdk.PaySdkRegistry
import com.brilebex.paysdk.pay.model.PayOrder
import com.brilebex.paysdk.pay.mvp.main.PayNativeActivity
import com.brilebex.paysdk.pay.mvp.simple.SimplePayActivity
import com.brilebex.paysdk.pay.mvp.web.WebPayActivity
import com.brilebex.paysdk.pay.network.PayApi
import com.google.gson.annotations.SerializedName
import com.zenbenia.inpay.GoodInfo
import app.event.EventTracker
import core.kit.base.common.ext.ToastUtil
import core.sdk.vpn.billing.BillingManager
import core.sdk.vpn.billing.PayPlan
import com.zenbenia.logic.R
import com.zenbenia.logic.VpnApplication
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread

/**
 * The in-house (rupee) pay: the goods of the goods server (setting pay_goods_url), the user's token
 * there, and payments: an order is created for a good and paid in the pay SDK's screens, whose
 * result comes back through PayResultHandler to a ResultCallback.
 */
object PurchaseManager {
    /**
     * Every pay screen is started with this code, and PayResultHandler ignores results under any
     * other code.
     */
    const val REQUEST_CODE = 30001

    private class GoodsReply(@SerializedName("status") val status: Int, @SerializedName("goods") val goods: List<GoodInfo>?)
    private class TokenReply(@SerializedName("status") val status: Int, @SerializedName("token") val token: String?)
    private class OrderReply(@SerializedName("status") val status: Int, @SerializedName("msg") val msg: String?,
                             @SerializedName("order") val order: PayOrder?)

    /**
     * The order status meaning an expired token; status 1 means the order was created.
     */
    private const val STATUS_TOKEN_TIMEOUT = -2
    /**
     * Order replies are posted here so the callback and the pay screen start run on the main
     * thread.
     */
    private val main = Handler(Looper.getMainLooper())
    private val prefs get() = VpnApplication.getApplication().getSharedPreferences("in_pay", Context.MODE_PRIVATE)
    private val baseUrl get() = VpnApplication.getApplication().getString(R.string.pay_goods_url)

    @Volatile
    private var goods: List<GoodInfo>? = null

    /**
     * The goods, fetched once (waiting up to five seconds); empty when the server gave none.
     */
    val goodInfos: List<GoodInfo>
        get() {
            // Any non-null list is cached, even an empty one. A null or failed fetch is not
            // cached, so the next read tries again.
            goods?.let { return it }
            val result = AtomicReference<List<GoodInfo>>()
            // Blocks the calling thread for up to 5 seconds. If the fetch is slower, this read
            // returns empty while the thread finishes on its own.
            thread { result.set(runCatching { PayApi.request(baseUrl, "goods", GoodsReply::class.java).goods }.getOrNull()) }.join(5000)
            return result.get()?.also { goods = it } ?: emptyList()
        }

    /** The in-house pay is offered when its goods server has goods. */
    val isDiscountAvailable: Boolean get() = goodInfos.isNotEmpty()

    val hasDiscountPurchase: Boolean get() = prefs.getBoolean("discount_paid", false)

    /**
     * Made once per install and stored, so token requests always name the same user.
     */
    private val uid: String
        get() = prefs.getString("uid", null) ?: UUID.randomUUID().toString().also { prefs.edit().putString("uid", it).apply() }

    /**
     * After this, the next token() call asks the server for a new token.
     */
    fun clearToken() {
        prefs.edit().remove("token").apply()
    }

    /**
     * Makes a network call when no token is stored. It runs inside launchPurchase's background
     * thread, whose runCatching takes any error.
     */
    private fun token(): String? = prefs.getString("token", null)
        ?: PayApi.request(baseUrl, "user/token", TokenReply::class.java, "uid", uid).token?.also { prefs.edit().putString("token", it).apply() }

    /**
     * Creates an order for the good and opens its pay screen; the callback gets "suc" once it is
     * open, "token_timeout" when the token has expired, else the error text.
     */
    fun launchPurchase(activity: Activity, good: GoodInfo?, from: String, callback: (String) -> Unit) {
        if (good == null) {
            callback(activity.getString(R.string.pay_no_good))
            return
        }
        PaySdkRegistry.init(activity)
        // Creating the order, and any token fetch, are network calls and run off the main thread.
        thread {
            val reply = runCatching {
                PayApi.request(baseUrl, "order/create", OrderReply::class.java, "token", token(), "product_id", good.productId, "from", from)
            }
            main.post {
                val order = reply.getOrNull()
                when {
                    // A failed request passes on the exception's message, or an empty string when
                    // there is none.
                    order == null -> callback(reply.exceptionOrNull()?.message ?: "")
                    order.status == STATUS_TOKEN_TIMEOUT -> callback("token_timeout")
                    // A status other than 1, or a missing order, passes on the server's msg.
                    order.status != 1 || order.order == null -> callback(order.msg ?: "")
                    else -> {
                        openPay(activity, order.order)
                        EventTracker.logEvent("pm_order_create", "from" to from, "plan" to good.plan, "merchant" to "sdk_pay")
                        // "suc" only means a pay screen opened; the payment's outcome arrives
                        // later through PayResultHandler.
                        callback("suc")
                    }
                }
            }
        }
    }

    /**
     * Web orders open WebPayActivity, PAYTM_WAP orders open SimplePayActivity, and all others open
     * the native screen. Each reports under REQUEST_CODE.
     */
    private fun openPay(activity: Activity, order: PayOrder) = when {
        order.sdkType == PayOrder.SDK_TYPE.TYPE_WEB -> WebPayActivity.launch(activity, order, REQUEST_CODE)
        order.selectPayType == PayOrder.PAY_TYPE.PAYTM_WAP -> SimplePayActivity.start(activity, order, REQUEST_CODE)
        else -> PayNativeActivity.start(activity, order, REQUEST_CODE)
    }

    /**
     * A payment's end: paid makes the user VIP for the good's plan period (and records a discount
     * good as bought) before onSuccess runs; failed and pending are told in a toast.
     */
    class ResultCallback(private val good: GoodInfo?, private val from: String, private val onSuccess: () -> Unit) {
        fun onSuccess(orderId: String?) {
            // The first PayPlan whose plan name is contained in the good's plan gives the months:
            // a good with plan "yearly" matches a plan named "yearly". With no good or no match,
            // months is 0 and is passed on as it is.
            val months = PayPlan.plans.firstOrNull { good?.plan?.contains(it.getString("plan")) == true }?.getInt("months") ?: 0
            BillingManager.recordPlan(months, System.currentTimeMillis())
            // The flag hasDiscountPurchase reads is set only when the product id contains
            // "discount".
            if (good?.productId?.contains("discount") == true) prefs.edit().putBoolean("discount_paid", true).apply()
            EventTracker.logEvent("pm_pay_suc", "from" to from, "plan" to good?.plan, "order" to orderId, "merchant" to "sdk_pay")
            onSuccess()
        }

        fun onFailed(orderId: String?, msg: String?) {
            EventTracker.logEvent("pm_pay_fail", "from" to from, "plan" to good?.plan, "order" to orderId, "msg" to msg)
            val app = VpnApplication.getApplication()
            ToastUtil.show(app, app.getString(R.string.pay_failed_tip, msg ?: ""))
        }

        fun onPending(orderId: String?, msg: String?) {
            EventTracker.logEvent("pm_pay_pending", "from" to from, "plan" to good?.plan, "order" to orderId)
            ToastUtil.show(VpnApplication.getApplication(), VpnApplication.getApplication().getString(R.string.pay_pending_tip))
        }
    }
}
