/*
 * Keeps the free user's VIP minutes in preferences and mirrors them into LiveData. follow()
 * attaches an observer to ConnectModel's connection state. Once a connecting state has been seen,
 * a connected state starts one main-thread coroutine that takes off a minute every 60 seconds and
 * stops the VPN at zero. A disconnected state clears MainActivity's VIP flag. The job, the begun
 * flag and the observer are shared state that every follow() call resets.
 */
package app.client.ui.main.data

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.config.PreferenceHolder
import com.zenbenia.logic.VpnApplication
import com.zenbenia.logic.main.MainActivity
import com.zenbenia.logic.main.model.ConnectModel
import com.zenbenia.logic.main.model.isConnected
import com.zenbenia.logic.main.model.isConnecting
import com.zenbenia.logic.main.model.isDisconnected
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The free user's VIP time (earned by rewards, in minutes), which opens the VIP group of the free
 * server list; it is spent while the connection the server picker started on it is up.
 */
object VipTimer : PreferenceHolder {
    override val sharedPreferences: SharedPreferences
        get() = VpnApplication.getApplication().getSharedPreferences("vip_time", Context.MODE_PRIVATE)

    /**
     * Stored in the vip_time file under "remaining", so the balance survives restarts; every read
     * goes to the preferences.
     */
    private var time by createIntPreference("remaining", 0)
    private val data = MutableLiveData<Int>()

    /** Spends the time a minute at a time while the VIP connection is up; at zero it ends that connection. */
    private var spending: Job? = null

    /** Whether the VIP connection has begun (connecting) since the flag was set. */
    private var begun = false

    /**
     * States before the first connecting state are ignored, so a connection that was already up
     * when following began never starts spending. With 3 minutes left, the loop takes off a minute
     * three times and then stops the VPN. With 0 left, it stops the VPN at once.
     */
    private val connection = Observer<Int> { state ->
        when {
            state.isConnecting() -> begun = true
            !begun -> Unit
            state.isConnected() -> if (spending == null) spending = GlobalScope.launch(Dispatchers.Main) {
                while (time > 0) {
                    delay(60_000L)
                    add(-1)
                }
                ConnectModel.instance.stopConnectVpn(VpnApplication.getApplication())
            }
            state.isDisconnected() -> MainActivity.setVipConnectFlag(false)
        }
    }

    /**
     * Seeds the LiveData from storage on the first read. postValue is asynchronous, so the value
     * arrives on a later main-thread pass.
     */
    val remainingTime: LiveData<Int>
        get() = data.also { if (it.value == null) it.postValue(time) }

    @JvmStatic
    fun isVip(): Boolean = time > 0

    /** The VIP time left now. */
    @JvmStatic
    fun getVipTime(): Int = time

    @JvmStatic
    fun add(amount: Int) {
        // The balance never goes below zero: 2 plus -5 stores 0. Every change is posted to
        // observers.
        time = (time + amount).coerceAtLeast(0)
        data.postValue(time)
    }

    /**
     * Follows the connection the server picker started on VIP time while [flag] (MainActivity's
     * vipConnect) is set: the time is spent while it is up, and when it ends the flag goes back.
     */
    @JvmStatic
    fun follow(flag: Boolean) {
        // Resetting first means a call with false only stops following, and repeated calls leave
        // exactly one registration. observeForever must be called on the main thread.
        spending?.cancel()
        spending = null
        begun = false
        ConnectModel.instance.stateData.removeObserver(connection)
        if (flag) ConnectModel.instance.stateData.observeForever(connection)
    }
}
