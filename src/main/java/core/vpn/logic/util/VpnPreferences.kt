/*
 * Keeps onboarding and purchase-dialog flags in the "vpn_prefs" preferences, each read and written
 * through a delegated property.
 */
package core.vpn.logic.util

import android.content.Context
import android.content.SharedPreferences
import app.config.PreferenceHolder
import com.zenbenia.logic.VpnApplication

/** The onboarding's state: first open, the free trial tapped, the purchase dialog's state. */
object VpnPreferences : PreferenceHolder {
    override val sharedPreferences: SharedPreferences
        get() = VpnApplication.getApplication().getSharedPreferences("vpn_prefs", Context.MODE_PRIVATE)

    /**
     * Defaults to true, so a fresh install reads as a first open until something sets it false.
     */
    var isFirstOpenApp by createBooleanPreference("first_open", true)
    var isFreeTrialPurchase by createBooleanPreference("free_trial_purchase", false)
    private var lastCheckTime by createLongPreference("purchase_dialog_check_time", 0L)
    private var dialogShowing by createBooleanPreference("purchase_dialog_showing", false)

    /** Marks the purchase dialog checked now, or clears the mark. */
    fun setPurchaseDialogLastCheckTime(now: Boolean) {
        // true stores the current epoch ms; false stores 0.
        lastCheckTime = if (now) System.currentTimeMillis() else 0L
    }

    fun setPurchaseDialogShowing(showing: Boolean) {
        dialogShowing = showing
    }
}
