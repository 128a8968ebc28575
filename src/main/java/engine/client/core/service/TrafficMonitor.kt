/*
 * One process-wide instance holds the latest summary; a reader gets it wrapped in a Record and
 * clears it through onConsumed.
 */
package engine.client.core.service

import com.miderex.core.model.RealTimeTrafficLog

/**
 * Keeps the summary of the last closed session until the next connect takes it.
 */
class TrafficMonitor {
    class Record(val log: RealTimeTrafficLog, val onConsumed: () -> Unit)

    @Volatile
    private var latest: RealTimeTrafficLog? = null

    fun record(log: RealTimeTrafficLog) {
        latest = log
    }

    /**
     * Clearing compares by identity, so a newer summary recorded in the meantime survives.
     */
    fun latestTraffic(): Record? = latest?.let { log ->
        Record(log) { if (latest === log) latest = null }
    }

    companion object {
        private val instance = TrafficMonitor()

        fun getInstance() = instance
    }
}
