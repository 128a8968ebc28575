/*
 * Starts the VPN SDK with the application, tracking events before and after; a throw skips
 * vpn-sdk-end.
 */
package app.bunny

import com.zenbenia.logic.VpnApplication
import com.zenbenia.logic.main.model.ConnectModel

object VpnSdkStartTask : Runnable {
    override fun run() {
        InitHelper.trackStep("vpn-sdk-start")

        ConnectModel.initVpnSdk(VpnApplication.getApplication());

        InitHelper.trackStep("vpn-sdk-end")
    }
}
