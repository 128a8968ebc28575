/*
 * Opens the checkout of PayPlan.currentPlan over the top activity, tagged free_trial, and logs the
 * code of any failure.
 */
package core.sdk.vpn.billing

import app.event.EventTracker
import com.zenbenia.logic.VpnApplication

/** The free trial: the store's checkout of the plan that carries it, over the screen on top. */
object FreeTrialManager {
    fun startTrial() {
        // Nothing happens when no activity is on top.
        val activity = VpnApplication.getApplication().topActivity ?: return
        BillingManager.launchPurchase(activity, PayPlan.currentPlan(), "free_trial") { _, code ->
            EventTracker.logEvent("gp_pay_fail", "from" to "free_trial", "error_code" to code)
        }
    }
}
