/*
 * Applies an app exclusion list by saving it to the SDK's preferences and passing it to
 * VpnRepository.
 */
package core.vpn.service.control

import com.miderex.sdk.VpnRepository
import com.zenbenia.logic.VpnApplication
import vpnkit.core.data.util.AppEnvironment

/**
 * Keeps apps out of the VPN: the list is saved in the VPN SDK's settings (filter mode 2, the
 * excluded apps), which the next connect reads, and handed to the running service.
 */
object VpnController {
    fun applyBlockedApps(packages: List<String>) {
        // With no environment or no preferences nothing is saved, but the repository call below
        // still runs. apply writes in the background.
        AppEnvironment.instance?.preferences?.edit()
            ?.putInt("AppFilterMode", 2)
            ?.putStringSet("ExcludedApps", packages.toSet())
            ?.apply()
        VpnRepository.getInstance().changeVpnProxySetting(VpnApplication.getApplication(), packages, true)
    }
}
