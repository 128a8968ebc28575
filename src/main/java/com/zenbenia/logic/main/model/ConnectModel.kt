/*
 * Wraps the VPN SDK behind one shared view model that turns SDK actions into a small integer
 * connection state exposed as LiveData. The companion starts the SDK once, loads the bundled
 * server config and attaches this instance's listeners, and reports the outcome to one init
 * callback. Screens call connectServer, autoConnect, stopConnectVpn or abortConnectIfNeed, and the
 * SDK's state listener then moves the state through connecting, connected, failed or unconnected.
 * After a successful connect an interstitial ad request runs, and the state becomes TYPE_AD_FINISH
 * when the ad answers or its time runs out. VPN permission travels from the SDK's channel through
 * fetchCallback, fetchVpnPermission and registerActivityResult back to the SDK.
 */
package com.zenbenia.logic.main.model

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenbenia.logic.R
import com.zenbenia.logic.VpnAppService
import com.zenbenia.logic.VpnApplication
import com.zenbenia.logic.utils.SystemEventReceiverTemp
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.exposed.model.Server
import app.bunny.ad.InterstitialAdManager
import app.config.ConnectionConfig2
import app.event.EventTracker
import core.logging.library.android.util.AppLogger
import app.device.DeveloperSettings
import app.bunny.InitHelper
import core.kit.base.common.ext.ToastUtil
import lib.vpn.sdk.core.QosGuard
import lib.vpn.sdk.core.VpnConnectListener
import lib.vpn.sdk.core.VpnManager
import lib.vpn.sdk.core.VpnOptions
import lib.vpn.sdk.core.VpnStateListener
import app.net.speed.ping.LatencyProbe
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConnectModel : ViewModel() {

    /**
     * Invoked by abortConnectIfNeed once the SDK has been told to disconnect.
     */
    private var abortCallback: (() -> Unit)? = null

    private var serverSelectCallback: ((city: Server) -> Unit)? = null

    /**
     * Invoked when the SDK asks for VPN permission, so the screen can call fetchVpnPermission with
     * its activity.
     */
    private var fetchCallback: (() -> Unit)? = null

    private val _state = MutableLiveData<Int>()

    /**
     * Channel handed over by the SDK in onRequestPermission; it stays null until the first
     * request, and until then permission answers are dropped.
     */
    private var fetchVpnPermission: Channel<Boolean>? = null

    /**
     * Set by an abort and cleared by each new connect; autoConnect and the post-connect ad both
     * check it so they don't act on a cancelled attempt.
     */
    private var isConnectionAbort = false

    /**
     * Reads as TYPE_UNCONNECTED until the first state has been set.
     */
    val state: Int
        get() = _state.value ?: TYPE_UNCONNECTED

    val stateData:LiveData<Int>
        get() = _state

    /**
     * The server of the current or last connection: the one asked for, then the one the SDK chose.
     */
    var currentServer: Server? = null
        private set

    private val _connectResult = MutableLiveData<ConnectResult>()

    /** The traffic summary of the last closed connection. */
    val connectResult: LiveData<ConnectResult>
        get() = _connectResult

    companion object {

        private var initCallBack: ((status :Int) -> Unit)? = null

        /**
         * 0 while the SDK is still starting, 1 after init succeeded, -1 after init threw or the 20
         * s timeout passed first.
         */
        var vpnSdkInitStatus = 0
            private set

        const val TYPE_UNCONNECTED = 0

        const val TYPE_CONNECTED = 1

        const val TYPE_CONNECT_FAIL = 2

        const val TYPE_CONNECTING = 3

        const val TYPE_AD_FINISH = 4

        /**
         * Same object as getInstance(); the JvmName keeps the property getter from clashing with
         * that method on the JVM.
         */
        val instance @JvmName("instanceProperty") get() = INSTANCE

        @JvmStatic
        fun getInstance() = INSTANCE

        private val INSTANCE = ConnectModel()

        /**
         * Runs init, server config and listener registration in that order; a failure at any step,
         * including a missing asset, leaves status -1 and logs an error report 5 s later.
         */
        fun initVpnSdk(application: Application) {
            try {
                VpnManager.apply {
                    val sdkBuilder = VpnOptions().apply {
                        setDebug(DeveloperSettings.instance.developerMode2)
                        setPreConnectionCount(4)
                        // The config timeout is in seconds and the SDK takes milliseconds, so 15
                        // becomes 15000.
                        setConnectionTimeout(ConnectionConfig2.INSTANCE.connectTimeout * 1000L)
                    }
                    init(application, VpnAppService::class.java, sdkBuilder)
                }
                val jsonString = readAssetText("serverConfig")
                jsonString?.run { VpnManager.updateServerConfig(this) }
                instance.registerVpnListener()
                vpnSdkInitStatus = 1
                initCallBack?.invoke(vpnSdkInitStatus)
            } catch (e: Exception) {
                vpnSdkInitStatus = -1
                initCallBack?.invoke(vpnSdkInitStatus)
                AppLogger.log(msg = "vpn init error :" + e.message)
                InitHelper.runDelayed(5000L, InitErrorReporter)
            }
        }

        /**
         * Calls back at once with the current status, so a caller registering late still learns an
         * outcome that came earlier.
         */
        fun setInitCallback(initCallBack: (status: Int) -> Unit) {
            this.initCallBack = initCallBack
            this.initCallBack?.invoke(vpnSdkInitStatus)
            InitHelper.runDelayed(20000L, InitTimeoutHandler)
        }


        @Throws(IOException::class)
        fun readAssetText(assetFileName: String): String? {
            val sb = StringBuilder()
            val assetManager = VpnApplication.getApplication().resources.assets
            val br = BufferedReader(InputStreamReader(assetManager.open(assetFileName)))
            try {
                while (true) {
                    val line: String = br.readLine() ?: break
                    sb.append(line)
                }
            } catch (e: java.lang.Exception) {
                return null
            }
            return sb.toString()
        }

        object InitErrorReporter : () -> Unit {
            override fun invoke() {
                AppLogger.log(msg = "vpn_init_error")
            }
        }

        /**
         * Only changes a status still at 0, so a finished init is never overwritten by the
         * timeout.
         */
        object InitTimeoutHandler : () -> Unit {
            override fun invoke() {
                if (vpnSdkInitStatus == 0) {
                    vpnSdkInitStatus = -1
                    initCallBack?.invoke(vpnSdkInitStatus)
                }
            }
        }

    }

    fun setFetchCallback(fetchCallback: () -> Unit) {
        this.fetchCallback = fetchCallback
    }

    fun setServerSelectCallback(serverSelectCallback: (city: Server) -> Unit) {
        this.serverSelectCallback = serverSelectCallback
    }

    fun setAbortCallback(abortCallback: () -> Unit) {
        this.abortCallback = abortCallback
    }

    /**
     * With a server, a model that is up switches servers in place, while any other state starts a
     * fresh connect. Without one, the SDK is asked for a non-premium connect of its own choice.
     */
    fun connectVpn(context: Context, city: Server?) {
        isConnectionAbort = false
        if (city != null) {
            if (state == TYPE_CONNECTED || state == TYPE_AD_FINISH) {
                VpnManager.switchServer(
                    context,
                    ConnectionConfig.Builder(3)
                        .city(city)
                        .isPremium(city.isPremium).build()
                )
                EventTracker.logEvent("tem_request_to_sdk_change")
            } else {
                VpnManager.connect(
                    context,
                    ConnectionConfig.Builder(3)
                        .city(city)
                        .isPremium(city.isPremium).build()
                )
                EventTracker.logEvent("tem_request_to_sdk_connect")
            }
        } else {
            VpnManager.connect(
                context,
                ConnectionConfig.Builder(1).isPremium(false).build()
            )
            EventTracker.logEvent("tem_request_to_sdk_connect")
        }
        EventTracker.logEvent("tem_request_to_sdk")
    }

    /**
     * Connects to [server] (or switches to it while connected). The model is connecting from the
     * start, so a screen that resumes before the SDK reports the connect shows it.
     */
    fun connectServer(server: Server) {
        // A connection that is already up keeps its state while switching, so the screen does not
        // fall back to connecting.
        if (!state.isConnected()) _state.value = TYPE_CONNECTING
        currentServer = server
        connectVpn(VpnApplication.getApplication(), server)
    }

    /**
     * Connects to the fastest server of the normal (or, with [isPremium], premium) list: each is
     * measured by the latency probe and the one with the shortest answer wins. When none answers,
     * the first is asked for, so the connect ends in the SDK's failure state. The model is
     * connecting from the start, as a connect from the list is (a screen that resumes while the
     * servers are measured shows it); an abort meanwhile ends it before it connects.
     */
    fun autoConnect(isPremium: Boolean) {
        if (!state.isConnected()) _state.value = TYPE_CONNECTING
        isConnectionAbort = false
        // Runs on the main thread because LiveData values are set directly here and in
        // connectServer; the async probes inherit that dispatcher.
        GlobalScope.launch(Dispatchers.Main) {
            val servers = VpnManager.getServers()
                ?.let { if (isPremium) it.premiumServers else it.normalServers }.orEmpty()
            // All servers are probed at once, so the wait lasts as long as the slowest probe.
            val latencies = servers.map { async { LatencyProbe.measure(it) } }.awaitAll()
            if (isConnectionAbort) return@launch
            // Negative latencies count as no answer; with [120, -1, 80] the candidates are indices
            // 0 and 2 and index 2 (80) wins.
            val fastest = servers.indices.filter { latencies[it] >= 0 }.minByOrNull { latencies[it] }
            // An empty list gives null here, which falls through to the SDK's own choice of
            // server.
            val server = servers.getOrNull(fastest ?: 0)
            if (server == null) {
                connectVpn(VpnApplication.getApplication(), null)
            } else {
                connectServer(server)
            }
        }
    }

    /**
     * Does nothing unless the model is connected. The state is forced to unconnected 1 s after the
     * disconnect, whatever the SDK reports.
     */
    fun stopConnectVpn(context: Context) {
        if (state == TYPE_CONNECTED || state == TYPE_AD_FINISH) {
            VpnManager.disconnect(context)
            InitHelper.runDelayed(1000L) {
                _state.value = TYPE_UNCONNECTED
            }
        }
    }

    /**
     * Acts while connecting, connected before the ad finishes, or failed; it skips only the
     * unconnected and ad-finished states.
     */
    fun abortConnectIfNeed(context: Context) {
        if (state != TYPE_UNCONNECTED && state != TYPE_AD_FINISH) {
            VpnManager.disconnect(context)
            // Setting this stops a pending autoConnect and keeps the ad step from moving the state
            // to TYPE_AD_FINISH.
            isConnectionAbort = true
            ToastUtil.show(VpnApplication.getApplication(), context.getString(R.string.connection_stopped))
            abortCallback?.invoke()
            EventTracker.logEvent("tem_client_force_stop")
        }
    }

    /**
     * Runs on the IO dispatcher; premium servers come before normal ones, each wrapped with a
     * delay of -1, and the list is empty when the SDK has no servers.
     */
    suspend fun getServerList(): List<ServerExt> = withContext(Dispatchers.IO) {
        val serverList = arrayListOf<ServerExt>()
        val citiesList = arrayListOf<Server>()
        val resultCities = VpnManager.getServers()
        resultCities?.run {
            premiumServers?.run { citiesList.addAll(this) }
            normalServers?.run { citiesList.addAll(this) }
            for (city in citiesList) {
                serverList.add(ServerExt(-1, city))
            }
        }
        serverList
    }

    fun registerActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1002 is the request code used by fetchVpnPermission, so only that dialog's result
        // reaches the SDK's channel.
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                fetchVpnPermission?.offer(true)
            } else {
                fetchVpnPermission?.offer(false)
            }
        }
    }

    /**
     * Sends true when prepare returns no intent, false when prepare fails twice or no activity can
     * show the dialog. Otherwise the system dialog is launched and its answer comes back through
     * registerActivityResult.
     */
    fun fetchVpnPermission(mActivity: Activity) {
        var netPermissionIntent: Intent? = null
        var fetchError = false
        try {
            netPermissionIntent = VpnService.prepare(mActivity)
        } catch (e: Exception) {
            try {
                netPermissionIntent = VpnService.prepare(mActivity)
            } catch (e: Exception) {
                fetchError = true
            }
        }
        if (fetchError) {
            fetchVpnPermission?.offer(false)
            return
        }
        if (netPermissionIntent == null) {
            fetchVpnPermission?.offer(true)
        } else {
            try {
                mActivity.startActivityForResult(netPermissionIntent, 1002)
            } catch (exception: ActivityNotFoundException) {
                fetchVpnPermission?.offer(false)
            }
        }
    }


    /**
     * Called from initVpnSdk; it also ties the app going to the background to abortConnectIfNeed.
     */
    fun registerVpnListener() {
        VpnManager.addConnectListener(object : VpnConnectListener {
            override fun onRequestPermission(callback: Channel<Boolean>) {
                // The channel is kept so the later permission answer can be offered to it.
                this@ConnectModel.fetchVpnPermission = callback
                fetchCallback?.invoke()
            }

            override fun onConnectError(cityInfo: Server, downloadSpeed: Float?, uploadSpeed: Float?, downloadData: Float?) {
                EventTracker.logEvent("tem_sdk_connect_error")
            }

            override fun onStart() {

            }

            override fun onStop() {
            }
        })
        VpnManager.addStateListener(object : VpnStateListener {
            override fun onActionChanged(action: String) {
                AppLogger.log(msg = "VPN onActionChanged:$action")
                // Actions not listed here leave the state unchanged; the show-ads action is only
                // tracked.
                when (action) {
                    "com.miderex.vpnsdk.ACTION_VPN_CONNECTING" -> {
                        _state.value = TYPE_CONNECTING
                    }
                    "com.miderex.vpnsdk.ACTION_VPN_SUCCESS" -> {
                        _state.value = TYPE_CONNECTED
                        // The ad step starts on every success, including one that follows a server
                        // switch.
                        loadConnectedAd()
                        EventTracker.logEvent("tem_status_connect_suc")
                    }
                    "com.miderex.vpnsdk.ACTION_VPN_FAIL" -> {
                        _state.value = TYPE_CONNECT_FAIL
                        EventTracker.logEvent("tem_sdk_connect_fail")
                    }
                    "com.miderex.vpnsdk.ACTION_VPN_STOP" -> {
                        _state.value = TYPE_UNCONNECTED
                    }
                    "com.miderex.vpnsdk.ACTION_VPN_SUCCESS_SHOW_ADS" -> {
                        EventTracker.logEvent("tem_progress_show_ad")
                    }
                }
            }

            override fun onServerSelected(cityInfo: Server) {
                // Replaces the server asked for with the one the SDK actually chose.
                currentServer = cityInfo
                serverSelectCallback?.invoke(cityInfo)
            }

            override fun onTrafficChanged(
                uploadData: Long?,
                downloadData: Long?,
                realtimeUploadSpeed: Long?,
                realtimeDownloadSpeed: Long?,
                ip: String?,
                port: Int?,
                country: String?,
                level: Int?,
                isAuto: Boolean?,
                timeTaken: Int,
                timeStamp: Long
            ) {

            }

            override fun onTrafficSummary(
                uploadData: Long?,
                downloadData: Long?,
                ip: String?,
                port: Int?,
                country: String?,
                level: Int?,
                isAuto: Boolean?,
                timeTaken: Long
            ) {
                // Missing byte counts are stored as 0.
                _connectResult.value = ConnectResult(uploadData ?: 0L, downloadData ?: 0L, timeTaken)
            }
        })
        VpnManager.addQosGuard(ConnectStepLogger())
        VpnApplication.getApplication().setAppStatusListener(object : VpnApplication.AppStatusListener {
            override fun onAppBackground() {
                SystemEventReceiverTemp.setInBackgroundChange(true)
                abortConnectIfNeed(VpnApplication.getApplication())
            }

            override fun onAppForeground() {
            }
        })
    }

    /**
     * The ad is requested after connectedDelayTime seconds, and a fallback ends the wait at
     * loadConnectAdTimeout seconds after the connect. With values 2 and 10 the request starts at 2
     * s and the fallback fires 8 s later.
     */
    private fun loadConnectedAd() {
        if (isConnectionAbort) return
        GlobalScope.launch(Dispatchers.Main) {
            delay(ConnectionConfig2.INSTANCE.connectedDelayTime * 1000L)
            val adReqInterval = (ConnectionConfig2.INSTANCE.loadConnectAdTimeout - ConnectionConfig2.INSTANCE.connectedDelayTime) * 1000L
            AppLogger.log(msg = "start req AD")
            EventTracker.logEvent("tem_int_request_start")
            InterstitialAdManager.instance.prepareInterstitialAd("connect_1_int") {
                AppLogger.log(msg = "AD req result:$it")
                // The callback's cancel() ends the delay below, so only one of the two paths marks
                // the ad as finished; a callback arriving after the fallback finds the coroutine
                // inactive and is ignored.
                if (isActive) {
                    if (it) EventTracker.logEvent("tem_int_load_suc")
                    if (!isConnectionAbort) _state.value = TYPE_AD_FINISH
                    EventTracker.logEvent("tem_sdk_connect_suc")
                    cancel()
                }
            }
            delay(adReqInterval)
            EventTracker.logEvent("tem_int_not_show_load")
            if (!isConnectionAbort) _state.value = TYPE_AD_FINISH
            cancel()
        }
    }

    private class ConnectStepLogger : QosGuard {
        override fun onStep(step: String, time: Long) {
        }
    }

    /**
     * getServerList fills delay with -1.
     */
    data class ServerExt(var delay: Long, var server: Server)

    /** Bytes sent and received and the time taken (ms) of a closed connection. */
    data class ConnectResult(val upload: Long, val download: Long, val duration: Long)

}

/** Whether a [ConnectModel.state] is a connection that is up (connected, before or after its ad). */
fun Int.isConnected() = this == ConnectModel.TYPE_CONNECTED || this == ConnectModel.TYPE_AD_FINISH

/** Whether a [ConnectModel.state] is no connection at all. */
fun Int.isDisconnected() = this == ConnectModel.TYPE_UNCONNECTED

/** Whether a [ConnectModel.state] is a connection being set up. */
fun Int.isConnecting() = this == ConnectModel.TYPE_CONNECTING
