/*
 * Each step is logged to EventTracker as vpn_ plus its name. It is then handed, without the
 * prefix, to every listener on the calling thread. reportConnectStart resets the start time that
 * later steps measure from.
 */
package engine.client.core.service

import app.event.EventTracker
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Reports the steps of a connect attempt: each goes to the event tracker and to the step
 * listeners, with the ms since the attempt started.
 */
object ConnectionEvents {
    /**
     * Copy-on-write, so listeners can be added while a step is being reported.
     */
    private val stepListeners = CopyOnWriteArrayList<(String, Long) -> Unit>()

    /**
     * Set when the object loads, so steps before the first connect start measure from then.
     */
    @Volatile
    private var startTime = System.currentTimeMillis()

    fun addStepListener(listener: (String, Long) -> Unit) {
        stepListeners.add(listener)
    }

    /**
     * Runs on the main dispatcher in GlobalScope, so it is not tied to any lifecycle.
     */
    fun launch(block: suspend () -> Unit): Job = GlobalScope.launch(Dispatchers.Main) { block() }

    fun reportConnectStart() {
        startTime = System.currentTimeMillis()
        step("connect_start")
    }

    fun reportConnectCount(count: Int) = step("connect_count", "count" to count)

    fun reportServersTime(time: Long) = step("servers_time", "time" to time)

    fun reportConnecting() = step("connecting")

    fun reportFetchServersFail() = step("fetch_servers_fail")

    fun reportConnectFail() = step("connect_fail")

    fun reportConnectSuccess() = step("connect_success")

    fun reportConnected() = step("connected")

    /** Reports the establishing step once [delayMs] has passed. */
    fun scheduleRefresh(delayMs: Long) {
        // The returned Job is dropped, so this report cannot be cancelled through this call.
        launch {
            delay(delayMs)
            step("establishing")
        }
    }

    private fun step(name: String, vararg params: Pair<String, Any?>) {
        EventTracker.logEvent("vpn_$name", *params)
        // Measured after logging, in ms since the last reportConnectStart.
        val time = System.currentTimeMillis() - startTime
        stepListeners.forEach { it(name, time) }
    }
}
