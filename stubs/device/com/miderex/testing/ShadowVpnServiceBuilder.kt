// Stand-in for the device's VPN facility (VpnService.Builder.establish) under Robolectric.
package com.miderex.testing

import android.app.PendingIntent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.io.File
import java.net.InetAddress
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Stand-in for the device's VPN facility (VpnService.Builder): it keeps the configuration it is
 * given and establishes a "tunnel" that is a plain, real file descriptor (a temporary file).
 */
@Implements(VpnService.Builder::class)
class ShadowVpnServiceBuilder {
    @RealObject
    private lateinit var builder: VpnService.Builder

    private var session: String? = null
    private val addresses = mutableListOf<String>()
    private val routes = mutableListOf<String>()
    private val dnsServers = mutableListOf<String>()
    private val allowedApps = mutableListOf<String>()
    private val disallowedApps = mutableListOf<String>()

    @Implementation
    fun setSession(session: String): VpnService.Builder = builder.also { this.session = session }

    /**
     * The MTU, configure intent and bypass setting are ignored here, where the device applies them
     * to the tunnel.
     */
    @Implementation
    fun setMtu(mtu: Int): VpnService.Builder = builder

    @Implementation
    fun setConfigureIntent(intent: PendingIntent): VpnService.Builder = builder

    @Implementation
    fun allowBypass(): VpnService.Builder = builder

    @Implementation
    fun addAddress(address: String, prefixLength: Int): VpnService.Builder = builder.also { addresses += "$address/$prefixLength" }

    @Implementation
    fun addAddress(address: InetAddress, prefixLength: Int): VpnService.Builder = addAddress(address.hostAddress!!, prefixLength)

    @Implementation
    fun addRoute(address: String, prefixLength: Int): VpnService.Builder = builder.also { routes += "$address/$prefixLength" }

    @Implementation
    fun addRoute(address: InetAddress, prefixLength: Int): VpnService.Builder = addRoute(address.hostAddress!!, prefixLength)

    @Implementation
    fun addDnsServer(address: String): VpnService.Builder = builder.also { dnsServers += address }

    @Implementation
    fun addDnsServer(address: InetAddress): VpnService.Builder = addDnsServer(address.hostAddress!!)

    /**
     * There are no checks here; the device throws UnsupportedOperationException when allowed and
     * disallowed apps are mixed, and NameNotFoundException for a package that is not installed.
     */
    @Implementation
    fun addAllowedApplication(packageName: String): VpnService.Builder = builder.also { allowedApps += packageName }

    @Implementation
    fun addDisallowedApplication(packageName: String): VpnService.Builder = builder.also { disallowedApps += packageName }

    /**
     * This always succeeds here; the device gives null when the app is not prepared.
     */
    @Implementation
    fun establish(): ParcelFileDescriptor {
        val tun = File.createTempFile("tun", null).apply { deleteOnExit() }
        established += Tunnel(session, addresses.toList(), routes.toList(), dnsServers.toList(), allowedApps.toList(), disallowedApps.toList())
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE)
    }

    /** The configuration of one established tunnel. */
    data class Tunnel(
        val session: String?,
        val addresses: List<String>,
        val routes: List<String>,
        val dnsServers: List<String>,
        val allowedApps: List<String>,
        val disallowedApps: List<String>
    )

    companion object {
        /** Every tunnel established, oldest first (VpnTestSetup.reset clears it). */
        val established: MutableList<Tunnel> = java.util.Collections.synchronizedList(mutableListOf())
    }
}
