// Stand-in for the Play store's billing service under Robolectric (the store is not rebuilt).
package billing.store

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.PriceChangeConfirmationListener
import com.android.billingclient.api.PriceChangeFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import java.text.NumberFormat
import java.util.Currency
import org.json.JSONArray
import org.json.JSONObject

/**
 * A Play store that takes no payment: it knows the plans of the app's own plan config (asset
 * billing_plans.json) and answers every checkout unpaid, unless a test's own call [payNextCheckout]
 * says the next one is paid. It keeps the purchases it made and acknowledges them.
 */
class PlayStoreStandIn(private val context: Context, private val listener: PurchasesUpdatedListener) : BillingClient() {
    companion object {
        private var paidSku: String? = null

        /** For a test's own call only: the next checkout ends paid, as a purchase of [sku]. */
        fun payNextCheckout(sku: String) {
            paidSku = sku
        }
    }

    private val main = Handler(Looper.getMainLooper())
    private var state = ConnectionState.DISCONNECTED
    private val purchases = mutableListOf<JSONObject>()

    private fun result(code: Int, message: String = "") =
        BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build()

    override fun isReady() = state == ConnectionState.CONNECTED

    override fun getConnectionState() = state

    override fun startConnection(listener: BillingClientStateListener) {
        state = ConnectionState.CONNECTED
        main.post { listener.onBillingSetupFinished(result(BillingResponseCode.OK)) }
    }

    override fun endConnection() {
        state = ConnectionState.CLOSED
    }

    /**
     * Every feature is reported unsupported here, whatever its name, where the Play store answers
     * OK for the features it supports.
     */
    override fun isFeatureSupported(feature: String) = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)

    override fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val text = context.assets.open("billing_plans.json").bufferedReader().use { it.readText() }
        val plans = JSONArray(text).let { a -> List(a.length()) { a.getJSONObject(it) } }
        val details = plans.filter { it.getString("productId") in params.skusList }.map { plan ->
            val format = NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance(plan.getString("price_currency_code")) }
            SkuDetails(JSONObject(plan.toString()).apply {
                put("type", params.skuType)
                put("price", format.format(plan.getLong("price_amount_micros") / 1_000_000.0))
                put("title", plan.getString("plan"))
            }.toString())
        }
        main.post { listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details) }
    }

    override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // The product bought is the one given to payNextCheckout, and params is ignored. With none
        // set, the checkout ends USER_CANCELED at once, where the Play store shows its purchase
        // screen for the product in params.
        val sku = paidSku
        paidSku = null
        main.post {
            if (sku == null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "no payment was made"), null)
            } else {
                val json = JSONObject()
                    .put("orderId", "standin.${purchases.size + 1}")
                    .put("packageName", context.packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", "token-${purchases.size + 1}-$sku")
                    .put("acknowledged", false)
                    .put("autoRenewing", true)
                purchases += json
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(Purchase(json.toString(), "")))
            }
        }
        return result(BillingResponseCode.OK)
    }

    override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val purchase = purchases.firstOrNull { it.getString("purchaseToken") == params.purchaseToken }
        purchase?.put("acknowledged", true)
        main.post { listener.onAcknowledgePurchaseResponse(result(if (purchase != null) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED)) }
    }

    override fun queryPurchasesAsync(skuType: String, listener: PurchasesResponseListener) {
        val list = purchases.map { Purchase(it.toString(), "") }
        main.post { listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), list) }
    }

    override fun queryPurchases(skuType: String) = Purchase.PurchasesResult(result(BillingResponseCode.OK), purchases.map { Purchase(it.toString(), "") })

    override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        // Nothing is ever consumed: every token gets ITEM_NOT_OWNED, even one this stub issued,
        // unlike the Play store, which consumes a purchase the user owns.
        main.post { listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken) }
    }

    override fun queryPurchaseHistoryAsync(skuType: String, listener: PurchaseHistoryResponseListener) {
        // The history is always empty here, even after purchases this stub made.
        main.post { listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), emptyList()) }
    }

    override fun launchPriceChangeConfirmationFlow(activity: Activity, params: PriceChangeFlowParams, listener: PriceChangeConfirmationListener) {
        main.post { listener.onPriceChangeConfirmationResult(result(BillingResponseCode.FEATURE_NOT_SUPPORTED)) }
    }
}
