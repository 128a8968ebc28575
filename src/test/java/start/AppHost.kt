package start

import android.app.Activity
import android.app.Application
import android.app.Service
import com.miderex.testing.VpnServerStandIn
import com.miderex.testing.VpnTestSetup
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Plays the part of the Android host for the start command: the VPN path's setup (services bound
 * for real, the helper programs' stand-ins), a server of the app's server list on this machine
 * (the asset serverConfig names 127.0.0.1:8388), the services the app starts, and the user
 * allowing the VPN in the system's consent dialog.
 */
object AppHost {
    private var server: VpnServerStandIn? = null
    private var testEndpoints: com.zenbenia.testing.TestEndpointsStandIn? = null

    fun prepare(app: Application) {
        VpnTestSetup.prepare(app)
        if (server == null) server = VpnServerStandIn(8388)
        com.brilebex.testing.PayGatewayStandIn.shared
        core.sdk.vpn.billing.BillingManager.clientFactory = { context, listener -> billing.store.PlayStoreStandIn(context, listener) }
        com.zenbenia.testing.DeviceStandIn.prepare(app)
        if (testEndpoints == null) testEndpoints = com.zenbenia.testing.TestEndpointsStandIn()
        com.zenbenia.testing.RewardsServerStandIn.start()
    }

    fun pump(app: Application, top: Activity?) {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            // binds are bound for real; Robolectric also records them as starts
            if (intent.action == "com.miderex.core.VPN_SERVICE_ACTION_BIND") continue
            val cls = Class.forName(intent.component!!.className).asSubclass(Service::class.java)
            Robolectric.buildService(cls, intent).create().startCommand(0, 1)
        }
        if (top != null && VpnTestSetup.grantVpnConsent(top)) println("== system: the VPN consent dialog was shown; the user allowed it")
    }
}
