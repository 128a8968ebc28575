/*
 * Keeps the app's link to a bound VPN service and turns user requests (toggle, start, stop,
 * replace, QoS probes, app lists) into calls on that binder. Running-state reports come back
 * through AtLeastOneRunningStateListener, which updates capacity-1 channels, AtomicBoolean flags
 * and the registered StatusListeners. Most actions first await initializeAsync, which tells
 * whether any bound service is available. Start, stop, stop-anyway and server-change requests each
 * keep one Job; a new request cancels and joins the previous Job before launching on the main
 * dispatcher. The stopping, connecting, replacing, startFailed and toggling flags are shared by
 * these paths and decide which requests are turned away or finished later.
 */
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
import com.miderex.core.SimpleRunningStateListener
import com.miderex.core.analyse.Traffic
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos
import com.miderex.core.model.RealTimeTrafficLog
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.exposed.model.Server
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
import app.system.util.BinaryIpEncoder
import vpnkit.core.data.MemoryDataProvider
import vpnkit.core.data.system.device.DeviceInfo
import vpnkit.core.data.util.AppEnvironment
import vpn.coroutines.ConnectVpnCoroutine
import vpn.coroutines.scope.TrafficStateCoroutine
import vpn.coroutines.scope.VpnScopes
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared through getInstance; the per-context bindings in clients and the listener list live in
 * this single object.
 */
@Suppress("unused")
class VpnRepository {
    /**
     * Each of these four Jobs is cancelled and joined before its method launches a new one, so at
     * most one request of each kind runs.
     */
    private var startServiceJob: Job? = null
    private var stopAnywayJob: Job? = null
    private var stopServiceJob: Job? = null
    private var changePhysicsJob: Job? = null
    /**
     * Backed by one thread, so initializeAsync blocks and changeVpnProxySetting bodies run one
     * after another, never in parallel.
     */
    internal val dispatcher: ExecutorCoroutineDispatcher
    private var statusListeners = mutableListOf<StatusListener>()
    /**
     * Each channel holds one value. Reading a channel through its getter first polls away any
     * buffered value, so an offer made through the getter always fits and replaces the old state.
     */
    private val runningStateChannel = Channel<Boolean>(1)
    private val connectingStateChannel = Channel<Boolean>(1)
    private val spareStateChannel = Channel<Boolean>(1)
    internal val stoppedState = Channel<Boolean>(1)
    private val errorState = Channel<Boolean>(1)

    /**
     * Maps each bound Context to its binder and connection. bindVpnService stores a null binder at
     * first and fills it in when onServiceConnected runs; disconnect or binder death removes the
     * entry.
     */
    internal val clients: ConcurrentHashMap<Context, Pair<IVpnServiceInterface?, ServiceConnection?>> = ConcurrentHashMap(3)
    internal val ready = AtomicBoolean(true)
    /**
     * Set true on running or connecting reports and on service connect, false on stop, other
     * states, disconnect or binder death.
     */
    private val connected = AtomicBoolean(false)

    /**
     * Polls stoppedState before handing it out, so a receiver waits for the next stop or start
     * report rather than an old one.
     */
    val stoppedStateNoSend: Channel<Boolean>
        get() {
            stoppedState.poll()
            return stoppedState
        }

    /**
     * Returns the service's state code (0 stopped, 1 connecting, 2 running, as the listener below
     * treats them). The binder call is tried a second time if the first throws. Null when no
     * service is bound or both calls throw.
     */
    val runningStateNoSend: Int?
        get() {
            try {
                return getFirstService()?.runningState
            } catch (e: Exception) {
            }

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
     * Skips contexts whose binder is still null and returns the first binder the map's iteration
     * reaches; null when none is connected yet.
     */
    fun getFirstService(): IVpnServiceInterface? {
        return clients.filter {
            it.value.first != null
        }.map {
            it.value.first
        }.filterNotNull().firstOrNull()
    }


    /**
     * Its one lasting effect is filling DeviceInfo.mobileOperator, from the telephony network
     * operator or the fallback value, when it was null.
     */
    fun isRegionAllowed(): Boolean {
        if (DeviceInfo.mobileOperator == null) {
            if (AppEnvironment.instance == null) {
                // Double-checked creation, so concurrent callers build at most one AppEnvironment.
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
                mobileOperator.startsWith(it.toString(), false)
            }

        val disAllowRegions =
            MemoryDataProvider.gson.fromJson<List<String>>("[\"CN\",\"SG\"]", object : TypeToken<List<String>>() {}.type)
        for (c in disAllowRegions) {
            if (region.lowercase(Locale.ENGLISH).contains(c.lowercase(Locale.ENGLISH))) {
                break
            }
        }
        // The match results are not used; the region is always reported as allowed.
        return true
    }

    /**
     * Pairs a 16-character request sign with the channel awaiting its QoS results; onQosResult
     * looks up entries by that sign.
     */
    private val qosRequests = mutableListOf<Pair<String, Channel<List<ProxyQos>>>>()
    internal lateinit var vpnServiceClazz: Class<out AppVpnService>
    internal var replacing = AtomicBoolean(false)
    // Set by stopVpnAnyway: the VPN is to be stopped, also if it connects later.
    internal var stopping = AtomicBoolean(false)
    // Set while a connect attempt runs (StartVpnServiceFromAnyWhereCoroutine), so a second one
    // is turned away.
    internal val connecting = AtomicBoolean(false)
    /**
     * Set for the short window in which a start failure is reported; toggleVpn returns early while
     * it is true.
     */
    internal var startFailed = AtomicBoolean(false)
    /**
     * Guards toggleVpn against reentry; each of its exit paths clears it.
     */
    private val toggling = AtomicBoolean(false)
    internal var vpnCallback: VpnCallback? = null

    /**
     * Answer to a consent request: the VpnCallback offers true or false.
     */
    internal val stateFlowC = Channel<Boolean>(1)

    // The connect (2 or 4) and replace (5 or 6) results the service reports, kept apart from the
    // running-state channels so a connecting or stopped report cannot answer a waiting attempt.
    // Like runningState, each read drops a stale value first.
    private val connectResultChannel = Channel<Boolean>(1)
    private val replaceResultChannel = Channel<Boolean>(1)
    internal val connectResult: Channel<Boolean>
        get() {
            connectResultChannel.poll()
            return connectResultChannel
        }
    internal val replaceResult: Channel<Boolean>
        get() {
            replaceResultChannel.poll()
            return replaceResultChannel
        }

    /**
     * The executor thread stays alive for the object's lifetime, and the object is shared through
     * getInstance.
     */
    init {
        dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    /**
     * The sign is the first 16 characters of a hash of a fresh random UUID. It goes to the service
     * with the proxies, and onQosResult later matches the reported uuid against it. If the binder
     * call throws, the channel is still returned and simply gets no results.
     */
    suspend fun getUdpQos(proxies: List<Proxy>): Channel<List<ProxyQos>> {
        initializeAsync().await()
        // A buffered channel: results are kept until the caller receives them.
        val bc = Channel<List<ProxyQos>>(Channel.UNLIMITED)
        val tempId = UUID.randomUUID().toString()
        val sign = BinaryIpEncoder.hash(tempId).take(
            16
        )
        try {
            getFirstService()?.getQos(sign, proxies)
        } catch (e: Exception) {
        }
        // Registered after getQos is sent; onQosResult finds the pair by sign and offers the
        // result list into bc.
        qosRequests.add(Pair(sign, bc))
        return bc
    }

    /**
     * Binder errors are swallowed; the outcome arrives later as state 5 (replaced) or 6 (failed)
     * in onRunningStateChange.
     */
    suspend fun replaceOtherVpnServiceInternal(context: Context) {
        initializeAsync().await()
        try {
            getFirstService()?.replaceOtherVpn()
        } catch (e: Exception) {
        }
    }

    /**
     * Main.immediate runs the stop at once when already on the main thread; the previous stop job
     * is finished first, so two stops never overlap.
     */
    suspend fun stopVpnServiceFromAnyWhere(context: Context, reason: Int) {
        stopServiceJob?.cancelAndJoin()
        stopServiceJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            stopVpnServiceInternal(context, reason)
        }
    }

    /**
     * onStart is reported before the previous start job is cancelled, so it fires for every call,
     * even one that later takes the replace path.
     */
    suspend fun startVpnServiceFromAnyWhere(context: Context) {
        vpnCallback?.onStart()
        startServiceJob?.cancelAndJoin()
        startServiceJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            initializeAsync().await()

            var retry = true
            // Runs at most once: success breaks, and the catch sets retry to false.
            while (retry) {
                try {
                    val prepareIntent = VpnService.prepare(context)
                    val vpnState: Int? = runningStateNoSend
                    // A tunnel that is connecting (1) or running (2) is not started again. The
                    // replace path is taken instead, and replacing stays set until state 0, 4 or 6
                    // or a connection-closed report clears it.
                    if (vpnState == 2 || vpnState == 1) {
                        replacing.set(true)
                        replaceOtherVpnServiceInternal(context)
                        break
                    }
                    startFailed.set(false)

                    // Without VPN consent yet (prepareIntent non-null) the attempt asks for it.
                    startVpnInAppInternal(context)
                    startFailed.set(false)
                    break
                } catch (e: Exception) {
                    retry = false
                    delay(1000)
                    startFailed.set(true)
                    onVpnAction("com.miderex.vpnsdk.ACTION_VPN_FAIL")
                    startFailed.set(false)
                }
            }
        }
    }

    /**
     * Clearing stopping here means a pending stop-anyway request counts as done once any stop goes
     * through.
     */
    suspend fun stopVpnServiceInternal(context: Context, reason: Int) {
        stopping.set(false)
        // A stop also ends a connect attempt, so the next one is not turned away.
        connecting.set(false)
        stopVpnService(context, reason)
        onVpnAction("com.miderex.vpnsdk.ACTION_VPN_STOP")
    }

    /**
     * Sets stopping before looking at the state. A connecting or running tunnel is stopped now
     * with reason 3. While a connect attempt is still running, the flag stays set, and the state-2
     * report stops the tunnel as soon as it comes up.
     */
    suspend fun stopVpnAnyway(context: Context) {
        stopAnywayJob?.cancelAndJoin()
        stopAnywayJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            stopping.set(true)
            try {
                val vpnState: Int? = runningStateNoSend
                if (vpnState == 2 || vpnState == 1) {
                    stopVpnServiceInternal(context, 3)
                } else if (!connecting.get()) {
                    stopping.set(false)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Picks the action from the service state. With 2 it stops with reason 1, with 0 it starts,
     * and with null, or when no service is bound, it stops with reason 10. Any other code, such as
     * 1 (connecting), does nothing.
     */
    suspend fun toggleVpn(context: Context) {
        if (!toggling.compareAndSet(false, true)) {
            return
        }

        // Called for its side effect of filling DeviceInfo.mobileOperator; the Boolean is not
        // used.
        isRegionAllowed()

        // While a stop-anyway is pending, or a start failure is being reported, a toggle does
        // nothing.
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

    /**
     * The listener is added on the main thread, where the state callbacks also iterate the list.
     */
    suspend fun registerStatusListener(listener: StatusListener) {
        withContext(Dispatchers.Main.immediate) {
            statusListeners.add(listener)
        }
        initializeAsync().await()
    }

    /**
     * Each call launches a fresh check on the single-thread dispatcher; it reports true once a
     * binder is connected and never binds by itself.
     */
    fun initializeAsync(): Deferred<Boolean> {
        return GlobalScope.async(dispatcher) {
            getFirstService() != null
        }
    }

    /**
     * Exactly one of the two lists carries apps. For example, disallow=true with ["a"] sends
     * allowed=[] and disallowed=["a"]; disallow=false sends allowed=["a"] and disallowed=[]. A
     * null apps is passed through as it is.
     */
    fun changeVpnProxySetting(context: Context, apps: List<String>?, disallow: Boolean) {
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

    /**
     * Turns a state code into channel values and listener calls. States 0, 1 and 2 each return
     * early; any other code only clears connected.
     */
    private val runningStateChangeListener = object : onRunningStateChangeListener {
        override fun onRunningStateChange(context: Context?, state: Int?) {
            if (state == 2) {
                connected.set(true)
                connectingState.offer(false)
                runningState.offer(true)
                // Offered straight to the field rather than through stoppedStateNoSend, so a value
                // already buffered is kept and this offer is dropped.
                stoppedState.offer(false)
                statusListeners.forEach {
                    it.onRunningState(true)
                }
                // Completes a stopVpnAnyway made while the connect was still pending: once the
                // tunnel reports running, it is stopped with reason 3.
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
            connected.set(false)
        }
    }

    /**
     * Binds the given context's VPN service with settings taken from preferences. The binder shows
     * up in clients only when onServiceConnected runs, which is after this method returns.
     */
    fun bindVpnService(
        context: Context,
        onServiceConnected: (service: IVpnServiceInterface) -> Unit,
        onServiceDisconnected: () -> Unit,
        onBinderDied: () -> Unit
    ) {
        var service: IVpnServiceInterface? = null
        val connection = object : ServiceConnection, IBinder.DeathRecipient {
            // Clears the binder, marks the UI as connecting again and drops the context's entry,
            // so getFirstService no longer returns this binder.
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
                        // Keeps the connection object stored when the bind was requested and adds
                        // the binder next to it.
                        clients[context] = Pair(s, clients[context]?.second)
                        onServiceConnected(s)
                    }
                    connected.set(true)
                } catch (e: RemoteException) {

                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                try {
                    // A lost connection is shown as connecting, and the entry is removed so
                    // initializeAsync reports false until a rebind.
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
        // A stored 1 turns notifications off. Every other value turns them on, including the
        // default: 0 → true, 1 → false, 7 → true.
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
        // Read from preferences only once; after that the cached MemoryDataProvider value is sent
        // on every bind.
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
        // Stores the connection with a null binder; onServiceConnected replaces the binder while
        // keeping this connection.
        clients[context] = Pair(service, connection)
    }

    /**
     * Cancels and joins the previous server-change job first; tunnels that are not running (state
     * 2) are left alone.
     */
    suspend fun changePhysicsVpnServerFromAnyWhere(context: Context) {
        changePhysicsJob?.cancelAndJoin()
        changePhysicsJob = GlobalScope.launch(Dispatchers.Main.immediate) {
            try {
                val vpnState: Int? = runningStateNoSend
                // The binder has no server switch: a running tunnel is stopped with the
                // change-server reason, and the next connect picks the server.
                if (vpnState == 2) {
                    getFirstService()?.stopVpn(2)
                }

            } catch (e: Exception) {
            }
        }
    }

    /**
     * onFail is called at once on the calling thread; the listener updates and channel offers run
     * later on the main thread.
     */
    fun onVpnAction(action: String?) {
        if (action == "com.miderex.vpnsdk.ACTION_VPN_FAIL") {
            vpnCallback?.onFail()
        }

        GlobalScope.launch(Dispatchers.Main) {
            statusListeners.forEach {
                // Every non-null action goes to every listener; a null action skips them all and
                // matches no branch below.
                it.onVpnAction(action ?: return@forEach)
            }
            when (action) {
                "com.miderex.vpnsdk.ACTION_VPN_STOP" -> {
                    // Direct offer to stoppedState keeps any value already buffered; the running
                    // and connecting offers go through their getters and replace old values.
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

    /**
     * Awaits the bound-service check first; with no binder, or when stopVpn throws, nothing
     * happens.
     */
    suspend fun stopVpnService(context: Context, reason: Int) {
        initializeAsync().await()
        try {
            getFirstService()?.stopVpn(reason)
        } catch (e: Exception) {
        }
    }

    /**
     * VpnService.prepare returns null once the user has granted VPN consent, which gives true.
     * Needing consent, or any exception, gives false.
     */
    internal fun isVpnPrepared(
        context: Context
    ): Boolean {
        var bind = false

        try {
            if (VpnService.prepare(context.applicationContext) == null) {
                bind = true
            }
        } catch (e: Exception) {
        }

        return bind
    }

    /**
     * Runs one connect attempt (consent, replace, server pick, connect) in the caller's coroutine.
     */
    suspend fun startVpnInAppInternal(context: Context) {
        com.miderex.sdk.StartVpnServiceFromAnyWhereCoroutine(this, context).run(GlobalScope)
    }

    /**
     * Saves the server chosen for a connect and tells the status listeners about it.
     */
    suspend fun onProxySelected(mCityWithOneServerVo: Triple<Proxy, CityWithOneServerVo, *>) {
        val coroutine = StartVpnServiceFromAnyWhereCoroutine(this)
        coroutine.saveUserSelectionCoroutine(mCityWithOneServerVo)
        coroutine.serverListUpdateCoroutine(mCityWithOneServerVo)
    }

    /**
     * The other VPN is replaced: asks the service to connect through [proxies].
     */
    suspend fun replaceSucceededUpdate(traffic: RealTimeTrafficLog?, proxies: List<Proxy>, showNotification: Boolean) {
        // Invokes a new ConnectVpnCoroutine with this repository, the traffic log, the proxies and
        // the notification flag.
        ConnectVpnCoroutine(this, traffic, proxies, showNotification)()
    }

    /**
     * After a connect, tells the status listeners that connecting is over.
     */
    suspend fun onVpnConnected(context: Context, mCityWithOneServerVo: Triple<Proxy, CityWithOneServerVo, *>) {
        withContext(Dispatchers.Main) {
            statusListeners.forEach {
                it.onConnecting(false, context)
            }
        }
    }

    internal val atLeastOneRunningStateListener = AtLeastOneRunningStateListener()

    /**
     * Receives the service's callbacks and moves their work onto the main thread before touching
     * listeners or channels.
     */
    internal inner class AtLeastOneRunningStateListener : SimpleRunningStateListener() {
        override fun host(uuid: String) {
        }

        // every reason in the 30..39 range is reported as 3
        fun getShowStopReason(reason: Int): Int {
            // Integer division picks the 30..39 range: 35 / 10 = 3 gives 3, while 3 / 10 = 0 and
            // 42 / 10 = 4 leave 3 and 42 as they are. Negative codes such as -35 give -3 and are
            // also kept.
            return if (reason / 10 == 3) 3 else reason
        }

        override fun onConnectionClosed(
            traffic: Traffic?,
            proxy: Proxy?,
            reason: Int,
            time: Long
        ) {
            // Traffic-state handling and the listener calls are both launched on the main thread,
            // so they run after this callback has returned.
            GlobalScope.launch(Dispatchers.Main) {
                VpnScopes.launch(block = TrafficStateCoroutine(traffic, reason))
                GlobalScope.launch(Dispatchers.Main) {
                    statusListeners.forEach { statusListener ->
                        statusListener.onConnectionClosed(
                            stopSession = traffic?.upload,
                            allUploadBytes = traffic?.upload,
                            allDownLoadBytes = traffic?.totalDownBytes,
                            allTime = traffic?.totalTime,
                            uuid = proxy?.id,
                            ip = proxy?.host,
                            flag = proxy?.flag,
                            networkType = proxy?.networkType,
                            sessionToken = proxy?.session,
                            reason = getShowStopReason(reason),
                            nowTime = time
                        )
                    }
                }
            }
            // Cleared right away on the callback's thread, before the launched listener calls run.
            replacing.set(false)
        }

        override fun onRealtimeTrafficUpdate(
            traffic: Traffic?,
            proxy: RealTimeTrafficLog?,
            reason: Long,
            vpnState: Int
        ) {
        }

        // The shared listener runs first, so its channel offers come before the result channels
        // below are updated.
        override fun onRunningStateChange(state: Int) {
            GlobalScope.launch(Dispatchers.Main) {
                vpnStatusLogs { "onRunningStateChange state=$state" }
                runningStateChangeListener.onRunningStateChange(AppEnvironment.instance?.context, state)
                when (state) {
                    // The listener has just offered false to connectingState; this offer goes
                    // through the getter, which polls that false away, so a stopped service leaves
                    // connectingState at true.
                    0 -> {
                        replacing.set(false)
                        connectingState.offer(true)
                    }
                    4 -> {
                        replacing.set(false)
                        // A connect attempt waiting on connectResult gets false; replacing is
                        // cleared so a later start does not count as a replace.
                        connectResult.offer(false)
                    }
                    2 -> {
                        connectResult.offer(true)
                        // Polls before offering so errorState always holds the newest true.
                        errorState.poll()
                        errorState.offer(true)
                    }

                    // State 5 keeps replacing set and reports the replace as successful to the
                    // waiting attempt.
                    5 -> {
                        replaceResult.offer(true)
                    }

                    6 -> {
                        replacing.set(false)
                        replaceResult.offer(false)
                    }
                }
            }
        }

        // Forwards the speeds and the current proxy's details to every listener on the main
        // thread.
        override fun onTrafficUpdate(traffic: Traffic?, proxy: Proxy?, nowTime: Long) {
            GlobalScope.launch(Dispatchers.Main) {
                statusListeners.forEach { statusListener ->
                    statusListener.onTrafficUpdate(
                        uploadSpeed = traffic?.upload,
                        downloadSpeed = traffic?.download,
                        uuid = proxy?.id,
                        ip = proxy?.host,
                        flag = proxy?.flag,
                        networkType = proxy?.networkType,
                        sessionToken = proxy?.session,
                        time = nowTime
                    )
                }
            }
        }

        // Ignores results with a null uuid or an empty list. Otherwise it hands the list to the
        // channel registered under that sign in getUdpQos, which takes every offer because it is
        // unlimited.
        override fun onQosResult(uuid: String?, result: MutableList<ProxyQos>?) {
            super.onQosResult(uuid, result)
            if (uuid != null && !result.isNullOrEmpty()) {
                vpnStatusLogs {
                    "on qos result ${if (qosRequests.find {
                        it.first == uuid
                    } != null) "get" else "not found"}"
                }
                qosRequests.find { qos ->
                    qos.first == uuid
                }?.second?.offer(result)
            }
        }
    }

    /**
     * Handles the server-choice steps that onProxySelected runs: saving the choice and telling
     * listeners about it.
     */
    class StartVpnServiceFromAnyWhereCoroutine(val repository: VpnRepository) {

        suspend fun saveUserSelectionCoroutine(mCityWithOneServerVo: Triple<Proxy, CityWithOneServerVo, *>) {
            // The proxy is saved with apply (written in the background), the city with commit
            // (written before returning); the third Triple element is not stored.
            AppEnvironment.instance!!.preferences.edit()
                .putString("UserSelectProxy", MemoryDataProvider.gson.toJson(mCityWithOneServerVo.first))
                .apply()
            AppEnvironment.instance!!.preferences.edit().putString(
                "UserSelectServer2",
                MemoryDataProvider.gson.toJson(mCityWithOneServerVo.second)
            ).commit()
        }

        /**
         * Uses the city's first server. With a null or empty serversList the Server gets serverId
         * -1 and null config and rating.
         */
        suspend fun serverListUpdateCoroutine(mCityWithOneServerVo: Triple<Proxy, CityWithOneServerVo, *>) {
            repository.statusListeners.forEach {
                it.onServersUpdate(
                    Server(
                        cityId = mCityWithOneServerVo.second.cityId,
                        cityName = mCityWithOneServerVo.second.cityName,
                        nation = mCityWithOneServerVo.second.nation,
                        abbreviation = mCityWithOneServerVo.second.abbreviation,
                        isPremium = mCityWithOneServerVo.second.isPremium,
                        serverId = mCityWithOneServerVo.second.serversList?.firstOrNull()?.serverId
                            ?: -1,
                        config = mCityWithOneServerVo.second.serversList?.firstOrNull()?.config,
                        rating = mCityWithOneServerVo.second.serversList?.firstOrNull()?.rating
                    )
                )
            }
        }

        /**
         * Builds its log text only when invoked, so nothing is formatted unless the logger calls
         * it.
         */
        class ProxyServerLog(private val mCityWithOneServerVo: Triple<Proxy, CityWithOneServerVo, *>) :
            () -> String {
            override fun invoke(): String {
                return "${mCityWithOneServerVo.second.cityName}'s proxy server is=${mCityWithOneServerVo.first}"
            }
        }

        /**
         * These objects are fixed log messages in the same () -> String form the logging lambdas
         * use.
         */
        object FetchServersSuccessLog : () -> String {
            override fun invoke(): String {
                return "fetch vpn servers success"
            }
        }

        object StartVpnServiceFromAnyWhereStartLog : () -> String {
            override fun invoke(): String {
                return "startVpnServiceFromAnyWhere start"
            }

        }

        object VpnListenerRegisteredLog : () -> String {
            override fun invoke(): String {
                return "startVpnServiceFromAnyWhere vpn status listener registered"
            }
        }

        object StartVpnResultLog : () -> String {
            override fun invoke(): String {
                return "start vpn result is success"
            }
        }


        object StartVpnSuccessLog : () -> String {
            override fun invoke(): String {
                return "start vpn service success"
            }
        }


        object StartVpnFailLog : () -> String {
            override fun invoke(): String {
                return "start vpn service fail"
            }
        }
    }

    companion object {
        private var prepareInstance: VpnRepository? = null

        /**
         * Lazy, double-checked creation: the lock is taken only while no instance exists, and
         * later calls return the same object.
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
