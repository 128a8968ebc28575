/*
 * Waits for repository initialization, then asks the first service to connect with the given
 * traffic log, DNS proxies and parallel selection flag. A null service or any thrown exception
 * ends the call silently.
 */
package vpn.coroutines

import com.miderex.core.model.Proxy
import com.miderex.core.model.RealTimeTrafficLog
import com.miderex.sdk.VpnRepository

class ConnectVpnCoroutine(
    private val harbourVpnRepository: VpnRepository,
    private val realTimeTrafficLog: RealTimeTrafficLog?,
    private val dnsList: List<Proxy>,
    private val parallelServerSelectionFlag: Boolean
) {
    suspend operator fun invoke() {
        // Awaited first, so getFirstService runs only after initialization completes.
        harbourVpnRepository.initializeAsync().await()
        try {
            val iVpnService = harbourVpnRepository.getFirstService()
            iVpnService?.connectVpn(
                realTimeTrafficLog,
                dnsList,
                parallelServerSelectionFlag
            )
        } catch (e: Exception) {
        }
    }
}
