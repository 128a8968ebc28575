// Stands in for the stats SDK's entry point: one reporter per event code, kept for later calls.
package app.core.api.proxy

import app.core.api.stats.EventReporter

object StatisticsProxy {
    private val reporters = HashMap<String, EventReporter>()

    @JvmStatic
    @Synchronized
    fun getReporter(eventCode: String): EventReporter = reporters.getOrPut(eventCode) { EventReporter(eventCode) }
}
