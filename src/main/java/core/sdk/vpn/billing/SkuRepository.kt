/*
 * Caches the store's subscription details by product id. It turns them, or the plan config's
 * prices where they are missing, into display strings. load fills the cache through
 * BillingManager.connect; getSkuPrices reads whatever is cached at the moment it runs.
 */
package core.sdk.vpn.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import java.text.NumberFormat
import java.util.Currency
import kotlin.math.roundToInt

/** The plans' prices as the store gives them; the plan config's own until the store answers. */
object SkuRepository {
    /**
     * Filled only by load and never cleared here, so prices last for the process.
     */
    private val details = mutableMapOf<String, SkuDetails>()

    fun isLoaded(): Boolean = details.isNotEmpty()

    fun details(sku: String): SkuDetails? = details[sku]

    /** Asks the store for the plans' details, then runs [action]. */
    fun load(action: () -> Unit) {
        // A cache with any entry counts as loaded, even when only some plans came back.
        if (isLoaded()) {
            action()
            return
        }
        BillingManager.connect { client ->
            val params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS).setSkusList(PayPlan.skus()).build()
            client.querySkuDetailsAsync(params) { _, list ->
                list?.forEach { details[it.sku] = it }
                action()
            }
        }
    }

    /** Prices of the three plans; the yearly and half-year ones beside what monthly payments would cost. */
    fun getSkuPrices(): SkuPrices {
        // Starts a load but does not wait for it. The first call usually returns config prices;
        // later ones return the store's.
        if (!isLoaded()) load {}
        val monthly = micros(PayPlan.monthlySku)
        val halfYear = micros(PayPlan.halfYearSku)
        val yearly = micros(PayPlan.yearlySku)
        // Discount example: monthly is 9_990_000 micros and yearly 59_990_000. The origin is
        // 119_880_000, and 1 - 0.5004 = 0.4996, shown as 50%.
        return SkuPrices(
            monthlyPrice = price(PayPlan.monthlySku),
            halfYearPrice = price(PayPlan.halfYearSku),
            halfYearOriginPrice = format(monthly * 6),
            halfYearDiscount = discount(halfYear, monthly * 6),
            yearlyPrice = price(PayPlan.yearlySku),
            yearlyOriginPrice = format(monthly * 12),
            yearlyDiscount = discount(yearly, monthly * 12)
        )
    }

    private fun plan(sku: String) = PayPlan.plans.first { it.getString("productId") == sku }

    /**
     * Uses the store's micros when present, else price_amount_micros from the config entry; plan
     * throws if the SKU is not in the config.
     */
    private fun micros(sku: String): Long = details[sku]?.priceAmountMicros ?: plan(sku).getLong("price_amount_micros")

    /**
     * One currency, the monthly plan's, is used for every formatted price.
     */
    private fun currency(): String = details[PayPlan.monthlySku]?.priceCurrencyCode ?: plan(PayPlan.monthlySku).getString("price_currency_code")

    /**
     * The store's own formatted string when it has one; otherwise the micros formatted here.
     */
    private fun price(sku: String): String = details[sku]?.price ?: format(micros(sku))

    /**
     * Uses the device locale's currency format with the plan's currency, so 119_880_000 micros
     * becomes 119.88 in that format.
     */
    private fun format(micros: Long): String =
        NumberFormat.getCurrencyInstance().apply { currency = Currency.getInstance(currency()) }.format(micros / 1_000_000.0)

    private fun discount(price: Long, origin: Long): String = "${((1 - price.toDouble() / origin) * 100).roundToInt()}%"
}

data class SkuPrices(
    val monthlyPrice: String,
    val halfYearPrice: String,
    val halfYearOriginPrice: String,
    val halfYearDiscount: String,
    val yearlyPrice: String,
    val yearlyOriginPrice: String,
    val yearlyDiscount: String
)
