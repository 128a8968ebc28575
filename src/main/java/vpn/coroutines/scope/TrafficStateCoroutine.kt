/*
 * A suspend function object run with a coroutine scope. It hands the session's upload, download
 * and total time to TrafficMonitor together with the stop reason, using 0 for each figure when
 * traffic is null.
 */
package vpn.coroutines.scope

import com.miderex.core.analyse.Traffic
import com.miderex.core.model.RealTimeTrafficLog
import engine.client.core.service.TrafficMonitor
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps the summary of a closed session (its traffic and stop reason) for the next connect.
 */
class TrafficStateCoroutine(private val traffic: Traffic?, private val reason: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        TrafficMonitor.getInstance().record(
            RealTimeTrafficLog(traffic?.upload ?: 0L, traffic?.download ?: 0L, traffic?.totalTime ?: 0L, reason)
        )
    }
}
