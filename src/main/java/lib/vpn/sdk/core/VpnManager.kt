/*
 * Wraps the SDK's VpnRepository for the app. init binds the service and installs two internal
 * listeners; connect, switchServer and disconnect post starts and stops to the main thread; the
 * two listeners pass the repository's events on to the app's VpnConnectListener and
 * VpnStateListener lists. init has to run before anything else, because it sets the repository's
 * service class, its callback and the status listener. currentServer is shared state: connect and
 * switchServer write the requested city, onServersUpdate overwrites it with the server the SDK
 * chose, and a failure reads it. The traffic fields keep the previous report so the next report
 * can be turned into a per-second speed.
 */
package lib.vpn.sdk.core

import android.app.Application
import android.content.Context
import com.miderex.core.BaseVpnService
import com.miderex.sdk.AppVpnService
import com.miderex.sdk.VpnRepository
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.connection.model.AllServers2
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.exposed.model.Server
import com.miderex.sdk.exposed.model.Servers
import engine.client.core.ProxyFetcher
import engine.client.core.SessionStore
import engine.client.core.service.ConnectionEvents
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import vpn.coroutines.BindVpnServiceCoroutine
import vpnclient.sdk.api.callback.StatusListener
import vpnclient.sdk.api.callback.VpnCallback
import vpnkit.core.data.MemoryDataProvider
import vpnkit.core.data.util.AppEnvironment

/**
 * The app's entry to the VPN: a thin front over [VpnRepository]. Listener calls arrive on the
 * main thread.
 */
object VpnManager {
    /**
     * Looked up on every access rather than cached, so it always reads the repository's current
     * singleton.
     */
    private val repository: VpnRepository
        get() = VpnRepository.getInstance()

    /**
     * Copy-on-write lists let listeners be added from any thread while a callback is iterating
     * them, without ConcurrentModificationException.
     */
    private val connectListeners = CopyOnWriteArrayList<VpnConnectListener>()
    private val stateListeners = CopyOnWriteArrayList<VpnStateListener>()

    /**
     * Guards the one-time part of init; a second call only refreshes the environment and the
     * options.
     */
    @Volatile
    private var initialized = false

    /** The server of the current attempt: the one asked for, then the one the SDK chose. */
    @Volatile
    private var currentServer: Server? = null

    /**
     * Totals and time of the previous traffic report. A lastTrafficTime of 0 means there is no
     * earlier report, so the next report yields no speed.
     */
    private var lastUpload = 0L
    private var lastDownload = 0L
    private var lastTrafficTime = 0L

    /**
     * Sets the app context and options on every call. The service class, callback, bind and status
     * listener are set up only on the first call.
     */
    fun init(application: Application, serviceClass: Class<out AppVpnService>, options: VpnOptions) {
        AppEnvironment.appContext = application
        // The environment is created only after appContext is assigned, because the AppEnvironment
        // constructor reads appContext.
        if (AppEnvironment.instance == null) {
            AppEnvironment.instance = AppEnvironment()
        }
        // Options are replaced even on repeat calls, so a later init changes the timeout that
        // switchServer uses.
        ProxyFetcher.getInstance().options = options
        if (initialized) {
            return
        }
        initialized = true
        repository.vpnServiceClazz = serviceClass
        repository.vpnCallback = callback
        // The bind runs on the repository's single thread, so every later call that waits for
        // the service (initializeAsync) queues behind it.
        GlobalScope.launch(repository.dispatcher) {
            BindVpnServiceCoroutine(repository)(this)
        }
        // Registration is posted to the main thread, so it happens after init returns.
        GlobalScope.launch(Dispatchers.Main) {
            repository.registerStatusListener(statusListener)
        }
    }

    fun updateServerConfig(json: String) {
        // Parses with the SDK's shared Gson from MemoryDataProvider; malformed JSON makes fromJson
        // throw here, on the caller's thread.
        SessionStore.updateServers(MemoryDataProvider.gson.fromJson(json, AllServers2::class.java))
    }

    /**
     * Returns null when nothing is cached. Each list stays null when its group is absent, and
     * every city becomes a Server built from its first server entry.
     */
    fun getServers(): Servers? = SessionStore.cachedServers()?.let {
        Servers(it.premiumServers?.map(::toServer), it.normalServers?.map(::toServer))
    }

    fun connect(context: Context, config: ConnectionConfig) {
        // The config is stored before the start is posted, so it is in place when the posted start
        // runs.
        ProxyFetcher.getInstance().config = config
        // Remembered so that an onFail arriving before the SDK reports its choice still names a
        // server.
        currentServer = config.city
        // Main.immediate runs the start at once when the caller is already on the main thread, and
        // posts it otherwise.
        GlobalScope.launch(Dispatchers.Main.immediate) {
            repository.startVpnServiceFromAnyWhere(context)
        }
    }

    /**
     * Stops the running tunnel, waits until the service reports stopped, then connects to the
     * server [config] names.
     */
    fun switchServer(context: Context, config: ConnectionConfig) {
        ProxyFetcher.getInstance().config = config
        currentServer = config.city
        GlobalScope.launch(Dispatchers.Main.immediate) {
            repository.stopVpnServiceInternal(context, BaseVpnService.STOP_REASON_CHANGE_SERVER)
            // Waits at most options.connectionTimeout ms (10000 by default). On timeout,
            // withTimeoutOrNull returns null and the start below runs anyway.
            withTimeoutOrNull(ProxyFetcher.getInstance().options.connectionTimeout) {
                // Polls every 100 ms until the state is null or STOPPED; a 10000 ms timeout allows
                // about 100 polls.
                while (repository.runningStateNoSend.let { it != null && it != BaseVpnService.RUNNING_STATE_STOPPED }) {
                    delay(100)
                }
            }
            repository.startVpnServiceFromAnyWhere(context)
        }
    }

    /**
     * Posts a normal stop. Listeners hear of it only through the status listener's callbacks.
     */
    fun disconnect(context: Context) {
        GlobalScope.launch(Dispatchers.Main.immediate) {
            repository.stopVpnServiceFromAnyWhere(context, BaseVpnService.STOP_REASON_NORMAL)
        }
    }

    /**
     * Listeners are never removed. A listener added twice is called twice.
     */
    fun addConnectListener(listener: VpnConnectListener) {
        connectListeners.add(listener)
    }

    fun addStateListener(listener: VpnStateListener) {
        stateListeners.add(listener)
    }

    fun addQosGuard(guard: QosGuard) {
        // Each guard becomes a new step listener, so a guard added twice gets every step twice.
        ConnectionEvents.addStepListener { step, time -> guard.onStep(step, time) }
    }

    /**
     * Only the first entry of serversList is used. Without one, serverId is -1 and config and
     * rating are null.
     */
    private fun toServer(city: CityWithOneServerVo) = Server(
        cityId = city.cityId,
        cityName = city.cityName,
        nation = city.nation,
        abbreviation = city.abbreviation,
        isPremium = city.isPremium,
        serverId = city.serversList?.firstOrNull()?.serverId ?: -1,
        config = city.serversList?.firstOrNull()?.config,
        rating = city.serversList?.firstOrNull()?.rating,
        groupId = city.group
    )

    /**
     * Always posts, even when already on the main thread, so the listener call runs after the
     * current callback has returned.
     */
    private fun onMain(block: () -> Unit) {
        GlobalScope.launch(Dispatchers.Main) { block() }
    }

    /**
     * Installed as the repository's vpnCallback by init; every event is re-posted to the main
     * thread before it reaches the connect listeners.
     */
    private val callback = object : VpnCallback {
        override fun onStart() = onMain {
            connectListeners.forEach { it.onStart() }
        }

        // Reports the current server with no speed or data figures; with no current server, the
        // failure reaches no listener.
        override fun onFail() = onMain {
            currentServer?.let { server ->
                connectListeners.forEach { it.onConnectError(server, null, null, null) }
            }
        }

        // Every listener receives the same channel instance.
        override fun onRequestPrepare(channel: Channel<Boolean>) = onMain {
            connectListeners.forEach { it.onRequestPermission(channel) }
        }

        // Success reaches the state listeners as ACTION_VPN_SUCCESS.
        override fun onConnected() {}
    }

    /**
     * Registered by init. These handlers call listeners directly on the thread they arrive on,
     * except onServersUpdate, which is posted to main because it arrives on the thread that chose
     * the server.
     */
    private val statusListener = object : StatusListener {
        override fun onVpnAction(action: String) {
            stateListeners.forEach { it.onActionChanged(action) }
        }

        // Only a stop is forwarded; a true value is dropped, and connect listeners learn of a
        // start through VpnCallback.onStart.
        override fun onRunningState(running: Boolean) {
            if (!running) {
                connectListeners.forEach { it.onStop() }
            }
        }

        override fun onServersUpdate(server: Server) {
            // Written before posting, so a failure reported right afterwards already names this
            // server.
            currentServer = server
            onMain { stateListeners.forEach { it.onServerSelected(server) } }
        }

        override fun onTrafficUpdate(
            uploadSpeed: Long?, downloadSpeed: Long?, uuid: String?, ip: String?, flag: String?,
            networkType: Int?, sessionToken: String?, time: Long
        ) {
            // The service reports session totals once a second; the speeds are the change since
            // the previous report.
            val now = System.currentTimeMillis()
            // seconds is null on the first report after init or after a closed session
            // (lastTrafficTime 0), and when no time has passed; the speeds are then null. Example:
            // previous upload total 5000 bytes, now 7048, 2000 ms later gives seconds = 2.0 and
            // upSpeed = 2048 / 2.0 = 1024 bytes per second.
            val seconds = ((now - lastTrafficTime) / 1000.0).takeIf { lastTrafficTime > 0 && it > 0 }
            // coerceAtLeast(0) turns a total that went down into a speed of 0 instead of a
            // negative one.
            val upSpeed = seconds?.let { (((uploadSpeed ?: 0L) - lastUpload).coerceAtLeast(0) / it).toLong() }
            val downSpeed = seconds?.let { (((downloadSpeed ?: 0L) - lastDownload).coerceAtLeast(0) / it).toLong() }
            // A null total counts as 0 when the next report takes its difference.
            lastUpload = uploadSpeed ?: 0L
            lastDownload = downloadSpeed ?: 0L
            lastTrafficTime = now
            stateListeners.forEach {
                // Port and level go out as null. isAuto is true unless the config's mode is 3, and
                // also true when no config is set. time goes from ms to whole seconds, so 61999
                // becomes 61.
                it.onTrafficChanged(
                    uploadSpeed, downloadSpeed, upSpeed, downSpeed, ip, null, flag, null,
                    ProxyFetcher.getInstance().config?.mode != 3, (time / 1000).toInt(), now
                )
            }
        }

        override fun onConnectionClosed(
            stopSession: Long?, allUploadBytes: Long?, allDownLoadBytes: Long?, allTime: Long?,
            uuid: String?, ip: String?, flag: String?, networkType: Int?, sessionToken: String?,
            reason: Int, nowTime: Long
        ) {
            // Resets the baseline so the next session's first report yields null speeds rather
            // than a rate measured across the gap between sessions.
            lastTrafficTime = 0L
            stateListeners.forEach {
                it.onTrafficSummary(
                    allUploadBytes, allDownLoadBytes, ip, null, flag, null,
                    ProxyFetcher.getInstance().config?.mode != 3, nowTime
                )
            }
        }
    }
}
