/*
 * Waits for repository initialization, then tells the first service whether to show its VPN
 * notification, based on the stored enableNotification integer. A missing service or any exception
 * leaves it unchanged without reporting.
 */
package vpn.coroutines

import com.miderex.sdk.VpnRepository
import vpnkit.core.data.util.AppEnvironment

class ChangeNotificationCoroutine(private val harbourVpnRepository: VpnRepository) {
    suspend operator fun invoke() {
        this@ChangeNotificationCoroutine.harbourVpnRepository.initializeAsync().await()
        try {
            val iVpnService = this@ChangeNotificationCoroutine.harbourVpnRepository.getFirstService()
            if (iVpnService != null) {
                val notificationId = AppEnvironment.instance!!.preferences.getInt("enableNotification", 0)
                // Only a stored 1 gives false; 0, the default and any other value give true.
                val isShowForeground = notificationId == 0 || notificationId != 1
                iVpnService.changeVpnNotification(isShowForeground)
            }
        } catch (e: Exception) {
        }
    }
}
