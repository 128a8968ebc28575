/*
 * Prepares the Robolectric application so the VPN path runs as on a device, clears the singleton
 * state one test leaves for the next, and gives tests helpers to build a server list, grant VPN
 * consent, read notifications and poll. A test calls prepare in its setup before the app's start
 * path runs, so services bind for real and helper launches resolve under stubs/native. awaitSdk
 * and the other waits go through waitUntil, which turns the main looper and sleeps so the
 * service's own threads get real time.
 */
package com.miderex.testing

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.net.VpnService
import android.widget.FrameLayout
import android.widget.TextView
import android.os.Looper
import app.dns.BypassOrPassList
import app.dns.CustomDnsList
import com.google.gson.Gson
import com.miderex.core.IVpnServiceInterface
import com.miderex.sdk.VpnRepository
import engine.client.core.ProxyFetcher
import engine.client.core.SessionStore
import engine.client.core.service.ConnectionEvents
import java.io.File
import java.time.Duration
import lib.vpn.engine.dns.DomainRules
import lib.vpn.sdk.core.VpnManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import vpnkit.core.data.MemoryDataProvider
import vpnkit.core.data.util.AppEnvironment

/**
 * What the tests and the start command set up so the VPN path runs under Robolectric as on a
 * device: services bound for real (the VPN service runs in the app's process), the helper
 * programs' stand-ins as the app's native libraries, and the shadows in [SHADOWS] (the device's
 * VPN facility and Unix-domain sockets). [reset] forgets the SDK state a previous test left in
 * this JVM, as a new app process would.
 */
object VpnTestSetup {
    /** Shadows the VPN path needs, for @Config(shadows = ...) or robolectric.properties. */
    val SHADOWS = arrayOf(ShadowVpnServiceBuilder::class, ShadowLocalSocketImpl::class)

    /** The stand-ins of the helper programs (stubs/native). */
    val nativeLibraryDir: File = File("stubs/native").absoluteFile

    /**
     * The property is set before any bind the app starts, since Robolectric consults it when a
     * bind happens; reset runs last so nothing a previous test left in this JVM carries into this
     * one.
     */
    fun prepare(app: Application) {
        System.setProperty("robolectric.bindRealServices", "true")
        app.applicationInfo.nativeLibraryDir = nativeLibraryDir.path
        reset()
    }

    /**
     * Private fields are reached by reflection, so renaming any of them makes getDeclaredField
     * throw NoSuchFieldException and every test's setup fail. The listener lists are emptied
     * rather than replaced, which keeps the list objects the singletons hold.
     */
    fun reset() {
        VpnManager::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(VpnManager, false)
        for (name in listOf("connectListeners", "stateListeners")) {
            (VpnManager::class.java.getDeclaredField(name).apply { isAccessible = true }.get(VpnManager) as MutableList<*>).clear()
        }
        (ConnectionEvents::class.java.getDeclaredField("stepListeners").apply { isAccessible = true }.get(ConnectionEvents) as MutableList<*>).clear()
        // a fresh repository, set directly: a bind a previous test left waiting keeps the class lock
        VpnRepository::class.java.getDeclaredField("prepareInstance").apply { isAccessible = true }.set(null, VpnRepository())
        // awaitSdk polls exactly this field, so clearing it makes that wait hold until this test's
        // start path sets it again, instead of passing at once on an old instance.
        AppEnvironment.instance = null
        SessionStore.connectCount = -1
        SessionStore.updateServers(null)
        ProxyFetcher.getInstance().config = null
        MemoryDataProvider.usingBypassHost = null
        MemoryDataProvider.usingPassHost = null
        DomainRules.domainNames.clear()
        BypassOrPassList.companion.getInstance().entries.clear()
        CustomDnsList.companion.getInstance().entries.clear()
        CustomDnsList.companion.getInstance().hostMap.clear()
        // Emptied so what a test reads from this list was established during that test alone.
        ShadowVpnServiceBuilder.established.clear()
    }

    /**
     * A server list in the asset's form whose servers all listen on [port] of this machine:
     * two normal cities (US, DE) and one premium (JP).
     */
    fun serverConfig(port: Int): String {
        // Each city carries one server whose config is itself a JSON string, serialized here and
        // embedded again by the outer toJson; for serverId 201 the key is "k201", and the host is
        // always 127.0.0.1.
        fun city(id: Int, name: String, abbreviation: String, serverId: Int, premium: Boolean) = mapOf(
            "cityId" to id, "cityName" to name, "nation" to name, "abbreviation" to abbreviation,
            "isPremium" to premium, "group" to 0,
            "serversList" to listOf(mapOf("serverId" to serverId, "rating" to 5,
                "config" to Gson().toJson(mapOf("host" to "127.0.0.1", "key" to "k$serverId", "method" to "chacha20-ietf-poly1305"))))
        )
        return Gson().toJson(mapOf(
            "code" to 0, "port" to port, "time" to 1L,
            "normalServers" to listOf(city(1, "New York", "US", 101, false), city(2, "Frankfurt", "DE", 201, false)),
            "premiumServers" to listOf(city(3, "Tokyo", "JP", 301, true))
        ))
    }

    /**
     * Plays the system's VPN consent dialog for [activity]: when it asked for consent (started the
     * intent VpnService.prepare gives, for a result), the user allows the VPN. Returns whether it
     * had asked. Activities started for a result before the request are passed over.
     */
    fun grantVpnConsent(activity: Activity): Boolean {
        // A null intent means consent is already held, so no dialog was asked for and started
        // activities are not looked at.
        val consent = VpnService.prepare(activity) ?: return false
        while (true) {
            // Each read removes one started-for-result request; non-matching ones are dropped, and
            // running out returns false.
            val request = shadowOf(activity).nextStartedActivityForResult ?: return false
            if (request.intent.filterEquals(consent)) {
                // Cleared before the result is delivered, so code reacting to RESULT_OK that calls
                // VpnService.prepare again already gets null, as after a real grant.
                ShadowVpnService.setPrepareResult(null)
                shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
                return true
            }
        }
    }

    /** Waits until the app's start path has set up the VPN SDK (VpnManager.init and the list). */
    fun awaitSdk() = waitUntil { AppEnvironment.instance != null }

    /** The bound VPN service's binder, as the SDK holds it. */
    fun service(): IVpnServiceInterface? = VpnRepository.getInstance().getFirstService()

    /** The helper programs (stand-ins) now running. */
    fun runningHelpers(): List<String> = ProcessHandle.current().children()
        .filter { it.isAlive }
        .map { it.info().commandLine().orElse("") }
        .filter { it.contains(nativeLibraryDir.path) }
        .toList()

    /** The notifications the app shows. */
    fun notifications(app: Application): List<Notification> =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /** The text of view [id] in the notification's content view, or null when hidden. */
    fun notificationText(app: Application, notification: Notification, id: Int): String? =
        notification.contentView.apply(app, FrameLayout(app)).findViewById<TextView>(id)
            .takeIf { it.visibility == android.view.View.VISIBLE }?.text?.toString()

    /** Runs the main looper (and lets the service's threads work) until [condition] holds. */
    fun waitUntil(timeoutMs: Long = 15_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // Advances the paused looper clock by 10 ms and runs whatever falls due, so posted
            // delays elapse although real time barely moves.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) {
                return true
            }
            // The real sleep gives background threads time; with the 15 s default the loop runs at
            // most about 1500 rounds.
            Thread.sleep(10)
        }
        // One check past the deadline, so a condition that became true during the last sleep still
        // counts.
        return condition()
    }
}
