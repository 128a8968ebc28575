/*
 * Keeps the guide flag in the vip_prefs file through PreferenceHolder's delegate. It reads the
 * remaining VIP minutes from VipTimer's LiveData, not from storage.
 */
package app.client.ui.prefs

import android.content.Context
import android.content.SharedPreferences
import app.client.ui.main.data.VipTimer
import app.config.PreferenceHolder
import com.zenbenia.logic.VpnApplication

/**
 * The server list's VIP preferences: whether the one-time VIP guide has been shown, and the VIP
 * time left (reported with the VIP events).
 */
object VipPrefs : PreferenceHolder {
    override val sharedPreferences: SharedPreferences
        get() = VpnApplication.getApplication().getSharedPreferences("vip_prefs", Context.MODE_PRIVATE)

    private var leadShown by createBooleanPreference("lead_shown", false)

    @JvmStatic
    fun isLeadShown(): Boolean = leadShown

    @JvmStatic
    fun markLeadShown(shown: Boolean) {
        leadShown = shown
    }

    /**
     * Gives 0 while the LiveData still has no value, even if minutes are stored, because the
     * seeding post has not arrived yet.
     */
    @JvmStatic
    fun vipRemain(): Int = VipTimer.remainingTime.value ?: 0
}
