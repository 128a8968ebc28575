/*
 * prepare sets up the surroundings and creates the server and the endpoints only on its first
 * call. pump is meant to be called again and again: each call drains the recorded service starts
 * and stops into live ServiceControllers, grants VPN consent when it is asked, and grants a
 * pending permission request once ten calls have seen it.
 */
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
 * allowing the VPN in the system's consent dialog, and what the app asks for in the system's
 * permission dialog a second after it shows.
 */
object AppHost {
    private var server: VpnServerStandIn? = null
    private var testEndpoints: com.zenbenia.testing.TestEndpointsStandIn? = null
    /**
     * Running services keyed by class name, so a later start reaches the same controller.
     */
    private val services = HashMap<String, org.robolectric.android.controller.ServiceController<out Service>>()
    /**
     * The request last granted, compared by identity so the same request object is not answered
     * twice.
     */
    private var answered: Any? = null
    /**
     * Counts the calls that saw an unanswered request; it goes back to zero after each answer.
     */
    private var shownFor = 0

    fun prepare(app: Application) {
        VpnTestSetup.prepare(app)
        if (server == null) server = VpnServerStandIn(8388)
        // Reading shared creates the gateway instance now rather than during a payment.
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
            // a running service takes the new start; the system creates one only when none runs
            val name = intent.component!!.className
            services[name]?.withIntent(intent)?.startCommand(0, 1)
                ?: services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create().startCommand(0, 1))
        }
        while (true) {
            val intent = shadowOf(app).nextStoppedService ?: break
            // A stop for a service that is not running removes and destroys nothing.
            services.remove(intent.component?.className)?.destroy()
        }
        if (top != null && VpnTestSetup.grantVpnConsent(top)) println("== system: the VPN consent dialog was shown; the user allowed it")
        val request = top?.let { shadowOf(it).lastRequestedPermission }
        if (request != null && request !== answered && ++shownFor >= 10) {
            answered = request
            shownFor = 0
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            println("== system: the app asked for ${request.requestedPermissions.joinToString()}; the user allowed it")
            // PERMISSION_GRANTED is 0, so an array of zeros tells the screen that every permission
            // was granted.
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        }
    }
}
