/*
 * Reads the plan config asset once, on first use, and maps plan names to product ids and product
 * ids to lengths.
 */
package core.sdk.vpn.billing

import com.zenbenia.logic.VpnApplication
import org.json.JSONArray
import org.json.JSONObject

/** The subscription plans the app sells, from its plan config (asset billing_plans.json). */
object PayPlan {
    /**
     * Parsed on first access. A missing asset or bad JSON throws from whichever call touches it
     * first.
     */
    val plans: List<JSONObject> by lazy {
        val text = VpnApplication.getApplication().assets.open("billing_plans.json").bufferedReader().use { it.readText() }
        JSONArray(text).let { array -> List(array.length()) { array.getJSONObject(it) } }
    }

    /**
     * Throws NoSuchElementException when no entry has that plan name.
     */
    private fun sku(plan: String) = plans.first { it.getString("plan") == plan }.getString("productId")

    val monthlySku: String
        get() = sku("monthly")

    val halfYearSku: String
        get() = sku("halfyear")

    val yearlySku: String
        get() = sku("yearly")

    /** The plan offered first: the yearly one, which carries the free trial and the discount. */
    @JvmStatic
    fun currentPlan(): String = yearlySku

    /**
     * In config order; these are the ids the store is asked about.
     */
    fun skus(): List<String> = plans.map { it.getString("productId") }

    /** The months one period of [sku] runs. */
    fun months(sku: String): Int = plans.firstOrNull { it.getString("productId") == sku }?.getInt("months") ?: 0
}
