package app.client.ui.main.data

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config.PreferenceHolder
import com.zenbenia.logic.VpnApplication

/**
 * The free user's VIP time (earned by rewards), which opens the VIP group of the free server list.
 */
object VipTimer : PreferenceHolder {
    override val sharedPreferences: SharedPreferences
        get() = VpnApplication.getApplication().getSharedPreferences("vip_time", Context.MODE_PRIVATE)

    private var time by createIntPreference("remaining", 0)
    private val data = MutableLiveData<Int>()

    val remainingTime: LiveData<Int>
        get() = data.also { if (it.value == null) it.postValue(time) }

    @JvmStatic
    fun isVip(): Boolean = time > 0

    /** The VIP time left now. */
    @JvmStatic
    fun getVipTime(): Int = time

    @JvmStatic
    fun add(amount: Int) {
        time = (time + amount).coerceAtLeast(0)
        data.postValue(time)
    }
}
