/*
 * Keeps one Channel per name. get creates the channel on first use, so poster and observer meet on
 * the same instance whichever comes first. post delivers to lifecycle-bound observers.
 */
package core.bus.live

import android.os.Looper
import androidx.lifecycle.BindingLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * Events between screens, by name. An observer gets only the events posted after it registered.
 */
object EventBus {

    /**
     * Guarded by a lock in get, so two threads asking for the same new key get one shared Channel.
     */
    private val channels = HashMap<String, Channel>()

    @JvmStatic
    fun get(key: String): Channel = synchronized(channels) { channels.getOrPut(key) { Channel() } }

    class Channel {
        private val data = BindingLiveData<Any?>()

        fun post(value: Any?) {
            // The value is set directly only on the main thread; any other thread goes through
            // postValue instead.
            if (Looper.myLooper() == Looper.getMainLooper()) data.value = value else data.postValue(value)
        }

        fun hasObservers() = data.hasObservers()

        fun observe(owner: LifecycleOwner, observer: Observer<Any?>) = data.observe(owner, observer)
    }
}
