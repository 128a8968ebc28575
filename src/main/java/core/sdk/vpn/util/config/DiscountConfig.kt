/*
 * Gates the discount offer by remote flags and VIP state. It also computes a repeating countdown
 * from a start time kept in the "discount" preferences.
 */
package core.sdk.vpn.util.config

import android.content.Context
import android.content.SharedPreferences
import app.config.PreferenceHolder
import com.zenbenia.logic.VpnApplication
import core.sdk.vpn.billing.BillingManager
import kit.base.RemoteConfigGroup

/**
 * The discount offer (remote config section "discount"): in which scenes it shows to a user who
 * does not subscribe, and its countdown, a window of countdown_hours that starts again once run
 * out.
 */
object DiscountConfig : RemoteConfigGroup("discount"), PreferenceHolder {
    override val sharedPreferences: SharedPreferences
        get() = VpnApplication.getApplication().getSharedPreferences("discount", Context.MODE_PRIVATE)

    private val closePm by booleanProperty("close_pm", true)
    private val serverClick by booleanProperty("server_click", true)
    private val closeConnectInt by booleanProperty("close_connect_int", true)
    private val closeBackInt by booleanProperty("close_back_int", true)
    private val countdownHours by intProperty("countdown_hours", 24)
    /**
     * Epoch ms of the first countdown request; 0 until then, and never reset here.
     */
    private var startTime by createLongPreference("start_time", 0L)

    /**
     * Each scene check is false for a VIP user, whatever its flag says.
     */
    fun canShowForClosePm() = closePm && !BillingManager.isVip()

    fun canShowForServerClick() = serverClick && !BillingManager.isVip()

    fun canShowForCloseConnectInt() = closeConnectInt && !BillingManager.isVip()

    fun canShowForCloseBackInt() = closeBackInt && !BillingManager.isVip()

    fun remainingSeconds(from: Int): Long {
        val now = System.currentTimeMillis()
        // The first call fixes the start, so every later window is counted from it.
        if (startTime == 0L) startTime = now
        val window = countdownHours * 3600L
        // Seconds left in the current window. With 24 hours the window is 86400 s; after 90000 s,
        // 90000 % 86400 = 3600, so 82800 remain. At an exact multiple it returns the whole window,
        // never 0.
        return window - (now - startTime) / 1000 % window
    }
}
