/*
 * Turns events into Logcat lines under the tag event, holding any lines logged before init and
 * flushing them in order when init runs.
 */
package app.event

import android.util.Log

/**
 * The app's analytics events. Events logged before init() are held and written once it runs.
 */
object EventTracker {
    private var ready = false
    private val pending = mutableListOf<String>()

    /**
     * Shares one lock with logEvent, so no line can be queued after the flush and then lost.
     */
    @Synchronized
    fun init() {
        ready = true
        pending.forEach { Log.i("event", it) }
        pending.clear()
    }

    @JvmStatic
    @Synchronized
    fun logEvent(name: String, vararg params: Pair<String, Any?>) {
        val line = if (params.isEmpty()) name else "$name ${params.joinToString { "${it.first}=${it.second}" }}"
        if (ready) Log.i("event", line) else pending.add(line)
    }
}
