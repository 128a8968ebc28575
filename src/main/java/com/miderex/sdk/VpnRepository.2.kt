package com.miderex.sdk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.VpnService
import android.os.IBinder
import android.os.RemoteException
import com.google.gson.reflect.TypeToken
import com.miderex.core.IVpnServiceInterface
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vpnclient.sdk.api.callback.StatusListener
import vpnclient.sdk.api.callback.VpnCallback
import vpnkit.core.common.encode.BinaryIpEncoder
import vpnkit.core.data.MemoryDataProvider
import vpnkit.core.data.system.device.DeviceInfo
import vpnkit.core.data.util.AppEnvironment
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

@Suppress("unused")
class VpnRepository {
    private var startServiceJob: Job? = null
    private var stopAnywayJob: Job? = null
    private var stopServiceJob: Job? = null
    private var changePhysicsJob: Job? = null
    private val dispatcher: ExecutorCoroutineDispatcher
    private var statusListeners = mutableListOf<StatusListener>()
    /**
     * Capacity 1 means offer never suspends. When a value is already waiting, the newer offer is
     * dropped, so each channel holds at most one pending state.
     */
    private val runningStateChannel = Channel<Boolean>(1)
    private val connectingStateChannel = Channel<Boolean>(1)
    private val spareStateChannel = Channel<Boolean>(1)
    private val stoppedState = Channel<Boolean>(1)
    private val errorState = Channel<Boolean>(1)

    private val clients: ConcurrentHashMap<Context, Pair<IVpnServiceInterface?, ServiceConnection?>> = ConcurrentHashMap(3)
    private val ready = AtomicBoolean(true)
    private val connected = AtomicBoolean(false)

    /**
     * Polling first throws away a stale value, so a collector receives only a state offered after
     * this getter ran.
     */
    val stoppedStateNoSend: Channel<Boolean>
        get() {
            stoppedState.poll()
            return stoppedState
        }

    /**
     * The service reports 2 for running, 1 for connecting and 0 for stopped. This is null when no
     * service is bound or both attempts throw.
     */
    val runningStateNoSend: Int?
        get() {
            try {
                return getFirstService()?.runningState
            } catch (e: Exception) {
            }

            // A second attempt after the first one threw; getFirstService is looked up again, so
            // it may reach another bound client.
            try {
                return getFirstService()?.runningState
            } catch (e: Exception) {
            }

            return null
        }

    val runningState: Channel<Boolean>
        get() {
            runningStateChannel.poll()
            return runningStateChannel
        }

    val connectingState: Channel<Boolean>
        get() {
            connectingStateChannel.poll()
            return connectingStateChannel
        }


    /**
     * Returns the binder of any client that has finished connecting. ConcurrentHashMap gives no
     * iteration order, so with several contexts bound the choice among them is not fixed.
     */
    fun getFirstService(): IVpnServiceInterface? {
        return clients.filter {
            it.value.first != null
        }.map {
            it.value.first
        }.filterNotNull().firstOrNull()
    }


    fun isRegionAllowed(): Boolean {
        if (DeviceInfo.mobileOperator == null) {
            if (AppEnvironment.instance == null) {
                synchronized(AppEnvironment::class.java) {
                    if (AppEnvironment.instance == null) {
                        AppEnvironment.instance = AppEnvironment()
                    }
                }
            }
            DeviceInfo.mobileOperator = AppEnvironment.instance!!.telephonyManager?.networkOperator
        }
        if (DeviceInfo.mobileOperator == null) {
            DeviceInfo.mobileOperator = "100000"
        }
        val mobileOperator = DeviceInfo.mobileOperator ?: "100000"
        val region = Locale.getDefault().toString()


        MemoryDataProvider.gson
            .fromJson<List<Int>>("[460,525]", object : TypeToken<List<Int>>() {}.type).any {
                h.f0.n_2.b(mobileOperator, it.toString(), false)
            }

        val disAllowRegions =
            MemoryDataProvider.gson.fromJson<List<String>>("[\"CN\",\"SG\"]", object : TypeToken<List<String>>() {}.type)
        for (c in disAllowRegions) {
            if (region.toLowerCase(Locale.ENGLISH).contains(c.toLowerCase(Locale.ENGLISH))) {
                break
            }
        }
        // The match results are not used; the region is always reported as allowed.
        return true
    }

    /**
     * Each entry pairs a request sign with the channel that receives its results.
     */
    private val qosRequests = mutableListOf<Pair<String, Channel<List<ProxyQos>>>>()
    private lateinit var vpnServiceClazz: Class<out AppVpnService>
    private var replacing = AtomicBoolean(false)
    private var stopping = AtomicBoolean(false)
    private var startFailed = AtomicBoolean(false)
    private val toggling = AtomicBoolean(false)
    private var vpnCallback: VpnCallback? = null

    init {
        // A single thread, so every initializeAsync check and launch on this dispatcher runs one
        // at a time.
        dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    suspend fun getUdpQos(proxies: List<Proxy>): Channel<List<ProxyQos>> {
        initializeAsync().await()
        // An unbuffered channel: whoever sends results suspends until the caller receives them.
        val bc = Channel<List<ProxyQos>>()
        val tempId = UUID.randomUUID().toString()
        // The sign comes from a fresh UUID, so each QoS request gets its own key.
        val sign = h.f0.q_2.d(
            BinaryIpEncoder.encode(tempId),
            16
        )
        try {
            getFirstService()?.getQos(sign, proxies)
        } catch (e: Exception) {
        }
        // The request is added even when no service is bound or the call throws, so the channel
        // may never receive anything.
        qosRequests.add(Pair(sign, bc))
        return bc
    }

    suspend fun replaceOtherVpnServiceInternal(context: Context) {
        initializeAsync().await()
        try {
            getFirstService()?.replaceOtherVpn()
        } catch (e: Exception) {
        }
    }

    suspend fun stopVpnServiceFromAnyWhere(context: Context, reason: Int) {
        // Waiting for the previous stop job to finish keeps two stops from running at once.
        stopServiceJob?.cancelAndJoin()
        stopServiceJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            stopVpnServiceInternal(context, reason)
        }
    }

    suspend fun startVpnServiceFromAnyWhere(context: Context) {
        vpnCallback?.onStart()
        // A start already in progress is cancelled and awaited before a new one begins.
        startServiceJob?.cancelAndJoin()
        startServiceJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            initializeAsync().await()

            var retry = true
            while (retry) {
                try {
                    val prepareIntent = VpnService.prepare(context)
                    val vpnState: Int? = runningStateNoSend
                    // A VPN that is already running or connecting is handed to replaceOtherVpn
                    // instead of being started a second time.
                    if (vpnState == 2 || vpnState == 1) {
                        replacing.set(true)
                        replaceOtherVpnServiceInternal(context)
                        break
                    } else if (vpnState == 0) {
                        replacing.set(true)
                        stopVpnServiceInternal(context, 2)
                        break
                    }
                    startFailed.set(false)

                    // A non-null prepare intent means the user has not granted VPN consent yet, so
                    // the start is reported as failed.
                    if (prepareIntent != null) {
                        vpnCallback?.onFail()
                        break
                    }
                    startVpnInAppInternal(context)
                    startFailed.set(false)
                    break
                } catch (e: Exception) {
                    retry = true
                    delay(1000)
                    startFailed.set(true)
                    onVpnAction("com.miderex.vpnsdk.ACTION_VPN_FAIL")
                }
            }
        }
    }

    suspend fun stopVpnServiceInternal(context: Context, reason: Int) {
        // Clears the stop-anyway request so the running-state listener stops calling stop again.
        stopping.set(false)
        stopVpnService(context, reason)
        onVpnAction("com.miderex.vpnsdk.ACTION_VPN_STOP")
    }

    suspend fun stopVpnAnyway(context: Context) {
        stopAnywayJob?.cancelAndJoin()
        stopAnywayJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            // Keeps the stop request in place, so a service that reaches state 2 later is stopped
            // by the running-state listener.
            stopping.set(true)
            try {
                val vpnState: Int? = runningStateNoSend
                if (vpnState == 2 || vpnState == 1) {
                    stopVpnServiceInternal(context, 3)
                }
            } catch (e: Exception) {
            }
        }
    }

    suspend fun toggleVpn(context: Context) {
        // Only one toggle runs at a time, and every return path below has to reset toggling.
        if (!toggling.compareAndSet(false, true)) {
            return
        }

        isRegionAllowed()

        if (stopping.get()) {
            toggling.set(false)
            return
        }
        if (startFailed.get()) {
            toggling.set(false)
            return
        }
        if (initializeAsync().await()) {
            val vpnState = runningStateNoSend
            // In state 1 (connecting) a toggle does nothing.
            when (vpnState) {
                2 -> {
                    stopVpnServiceFromAnyWhere(context, 1)
                    toggling.set(false)
                    return
                }
                0 -> {
                    startVpnServiceFromAnyWhere(context)
                    toggling.set(false)
                    return
                }
                // A service that is bound but cannot report its state is told to stop with reason
                // 10.
                null -> {
                    stopVpnServiceInternal(context, 10)
                    toggling.set(false)
                    return
                }
            }
            toggling.set(false)
            return
        }
        stopVpnServiceInternal(context, 10)
        toggling.set(false)
    }

    suspend fun registerStatusListener(listener: StatusListener) {
        withContext(Dispatchers.Main.immediate) {
            statusListeners.add(listener)
        }
        initializeAsync().await()
    }

    fun initializeAsync(): Deferred<Boolean> {
        // Completes with true only if some client has already connected; it does not bind or wait
        // for a binding.
        return GlobalScope.async(dispatcher) {
            getFirstService() != null
        }
    }

    fun changeVpnProxySetting(context: Context, apps: List<String>, disallow: Boolean) {
        GlobalScope.launch(dispatcher) {
            initializeAsync().await()
            try {
                getFirstService()?.changeProxyApps(
                    if (disallow) listOf<String>() else apps, if (disallow) apps else listOf<String>()
                )
            } catch (e: Exception) {
            }
        }
    }

    private val atLeastOneRunningStateListener = object : onRunningStateChangeListener {
        override fun onRunningStateChange(context: Context?, state: Int?) {
            if (state == 2) {
                connected.set(true)
                connectingState.offer(false)
                runningState.offer(true)
                stoppedState.offer(false)
                statusListeners.forEach {
                    it.onRunningState(true)
                }
                // A state 2 report that arrives after stopVpnAnyway stops the VPN again.
                if (stopping.get()) {
                    GlobalScope.launch(Dispatchers.Main) {
                        stopVpnServiceInternal(context as Context, 3)
                    }
                }
                return
            }
            if (state == 1) {
                connected.set(true)
                connectingState.offer(false)
                runningState.offer(false)
                stoppedState.offer(false)
                statusListeners.forEach {
                    it.onConnecting(true, context)
                }
                return
            }
            if (state == 0) {
                connected.set(false)
                connectingState.offer(false)
                runningState.offer(false)
                stoppedState.offer(true)
                statusListeners.forEach {
                    it.onRunningState(false)
                }
                return
            }
            // Any other state, including null, clears connected and leaves the channels and
            // listeners unchanged.
            connected.set(false)
        }
    }

    fun bindVpnService(
        context: Context,
        onServiceConnected: (service: IVpnServiceInterface) -> Unit,
        onServiceDisconnected: () -> Unit,
        onBinderDied: () -> Unit
    ) {
        var service: IVpnServiceInterface? = null
        val connection = object : ServiceConnection, IBinder.DeathRecipient {
            // Marks the link as reconnecting and removes this context, so getFirstService skips
            // the dead binder.
            override fun binderDied() {
                service = null
                connectingState.offer(true)
                onBinderDied()
                clients.remove(context)
                connected.set(false)
            }

            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                try {
                    service = IVpnServiceInterface.Stub.asInterface(binder)
                    val s = service
                    if (s != null) {
                        // The pair stored at bind time is kept, and the binder is added alongside
                        // the existing connection.
                        clients[context] = Pair(s, clients[context]?.second)
                        onServiceConnected(s)
                    }
                    connected.set(true)
                } catch (e: RemoteException) {

                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                try {
                    connectingState.offer(true)
                    clients.remove(context)
                    onServiceDisconnected()
                } catch (e: RemoteException) {
                }
                connected.set(false)
            }
        }
        val intent = Intent(context, vpnServiceClazz)
        intent.action = "com.miderex.core.VPN_SERVICE_ACTION_BIND"
        if (AppEnvironment.instance == null) {
            synchronized(AppEnvironment::class.java) {
                if (AppEnvironment.instance == null) {
                    AppEnvironment.instance = AppEnvironment()
                }
            }
        }
        intent.putExtra(
            "com.miderex.core.KEY_ENABLE_NOTIFICATION",
            when (AppEnvironment.instance!!.preferences.getInt("enableNotification", 0)) {
                0 -> true
                1 -> false
                else -> true
            }
        )
        intent.putExtra(
            "com.miderex.core.KEY_DAEMON_NOTIFICATION",
            AppEnvironment.instance!!.preferences.getBoolean(
                "daemonNotification",
                true
            )
        )
        // The preference is read only once and then cached in MemoryDataProvider for later binds.
        if (MemoryDataProvider.usingBypassHost == null) {
            MemoryDataProvider.usingBypassHost =
                AppEnvironment.instance!!.preferences.getBoolean("UsingBypassHost", false)
        }
        intent.putExtra("com.miderex.core.KEY_USING_BYPASS", MemoryDataProvider.usingBypassHost)
        if (MemoryDataProvider.usingPassHost == null) {
            MemoryDataProvider.usingPassHost =
                AppEnvironment.instance!!.preferences.getBoolean("UsingPassHost", false)
        }
        intent.putExtra("com.miderex.core.KEY_USING_PASS", MemoryDataProvider.usingPassHost)
        intent.putExtra("com.miderex.core.KEY_USING_NEW_ADS_SERVER", MemoryDataProvider.usingNewAdsServer)

        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        // Stored with a null service because onServiceConnected normally runs later and fills it
        // in. If it has already run, this line puts null back into the entry.
        clients[context] = Pair(service, connection)
    }

    suspend fun changePhysicsVpnServerFromAnyWhere(context: Context) {
        changePhysicsJob?.cancelAndJoin()
        changePhysicsJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            try {
                val vpnState: Int? = runningStateNoSend
                getFirstService()?.changeProxy(
                     vpnState == 2                )

            } catch (e: Exception) {
            }
        }
    }

    fun onVpnAction(action: String?) {
        // The fail callback runs on the calling thread; the channel and listener updates are
        // posted to Main.
        if (action == "com.miderex.vpnsdk.ACTION_VPN_FAIL") {
            vpnCallback?.onFail()
        }

        GlobalScope.launch(Dispatchers.Main) {
            when (action) {
                "com.miderex.vpnsdk.ACTION_VPN_STOP" -> {
                    stoppedState.offer(true)
                    runningState.offer(false)
                    connectingState.offer(false)
                    statusListeners.forEach {
                        it.onRunningState(false)
                    }
                }

                "com.miderex.vpnsdk.ACTION_VPN_START" -> {
                    stoppedState.offer(false)
                }

            }
        }
    }

    suspend fun stopVpnService(context: Context, reason: Int) {
        initializeAsync().await()
        try {
            getFirstService()?.stopVpn(reason)
        } catch (e: Exception) {
        }
    }

    private fun isVpnPrepared(
        vpnRepository: VpnRepository,
        context: Context
    ): Boolean {
        var bind = false

        try {
            // True only when prepare returns null, which means consent is already granted. An
            // exception counts as not prepared.
            if (VpnService.prepare(context.applicationContext) == null) {
                bind = true
            }
        } catch (e: Exception) {
        }

        return bind
    }

    companion object {
        private var prepareInstance: VpnRepository? = null

        /**
         * Double-checked creation of a single instance shared by the process.
         */
        fun getInstance(): VpnRepository {
            if (prepareInstance == null) {
                synchronized(VpnRepository::class.java) {
                    if (prepareInstance == null) {
                        prepareInstance = VpnRepository()
                    }
                }
            }
            return prepareInstance!!
        }
    }

}
