package core.sdk.vpn.billing

import android.content.Context
import android.content.SharedPreferences
import app.config.PreferenceHolder
import com.zenbenia.logic.VpnApplication

/**
 * The app's own billing side: whether the user holds a verified subscription (VIP).
 */
object BillingManager : PreferenceHolder {
    override val sharedPreferences: SharedPreferences
        get() = VpnApplication.getApplication().getSharedPreferences("billing", Context.MODE_PRIVATE)

    private var vipFlag by createBooleanPreference("vip", false)

    @JvmStatic
    fun isVip(): Boolean = vipFlag

    @JvmStatic
    fun setVip(value: Boolean) {
        vipFlag = value
    }
}
