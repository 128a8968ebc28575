package com.miderex.sdk

import app.connection.status.callback.StatusListener
import com.miderex.core.SimpleRunningStateListener
import com.miderex.core.analyse.Traffic
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos
import com.miderex.core.model.RealTimeTrafficLog
import com.miderex.sdk.connection.model.CityWithOneServerVo
import com.miderex.sdk.exposed.model.Server
import i.a.m3.h_2
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import vpn.coroutines.JsonHelper
import vpn.coroutines.scope.TrafficStateCoroutine
import vpn.coroutines.scope.VpnScopes
import vpn.coroutines.settings.VpnSettings

class VpnRepository {
    /**
     * A hash set, so adding the same StatusListener twice still yields one callback per event.
     */
    private val statusListeners = hashSetOf<StatusListener>()
    private val qosRequests = mutableListOf<Pair<String, h_2<List<ProxyQos>>>>()

    private val replacing = AtomicBoolean()
    private val errorState = MinActionPublisher<Boolean>()
    private val connectingState by lazy { Publisher<Boolean>() }
    private val runningState by lazy { Publisher<Boolean>() }
    private val stoppedState by lazy { Publisher<Boolean>() }

    init {
        // Registered once per instance and never removed, so each VpnRepository created adds one
        // more global listener.
        HarbourService.addGlobalListener(AtLeastOneRunningStateListener())
    }

    fun getErrorState(): LiveData<Boolean> {
        return errorState
    }

    fun getConnectingState(): LiveData<Boolean> {
        return connectingState
    }

    fun getRunningState(): LiveData<Boolean> {
        return runningState
    }

    fun getStoppedState(): LiveData<Boolean> {
        return stoppedState
    }

    private inner class AtLeastOneRunningStateListener : SimpleRunningStateListener() {
        override fun host(uuid: String) {
        }

        // every reason in the 30..39 range is reported as 3
        fun getShowStopReason(reason: Int): Int {
            // Integer division groups by tens, e.g. 34 / 10 == 3 gives 3, while 42 and 7 pass
            // through unchanged; negative reasons such as -35 give -3 and also pass through.
            return if (reason / 10 == 3) 3 else reason
        }

        override fun onConnectionClosed(
            traffic: Traffic?,
            proxy: Proxy?,
            reason: Int,
            time: Long
        ) {
            // Listener callbacks may arrive off the main thread; statusListeners and the
            // publishers are only touched from Dispatchers.Main here.
            GlobalScope.launch(Dispatchers.Main) {
                VpnScopes.launch(block = TrafficStateCoroutine(traffic, reason))
                // The listener fan-out is posted as a further main-thread task, so it runs only
                // after this block has handed the traffic state to VpnScopes.
                GlobalScope.launch(Dispatchers.Main) {
                    statusListeners.forEach { statusListener ->
                        statusListener.onConnectionClosed(
                            stopSession = traffic?.upload,
                            allUploadBytes = traffic?.download,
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
            // Runs on the calling thread before either launched block has run, so the replacing
            // flag is cleared before any listener hears of the closed connection.
            replacing.set(false)
        }

        override fun onRealtimeTrafficUpdate(
            traffic: Traffic?,
            proxy: RealTimeTrafficLog?,
            reason: Long,
            vpnState: Int
        ) {
        }

        override fun onRunningStateChange(state: Int) {
            GlobalScope.launch(Dispatchers.Main) {
                vpnStatusLogs { "onRunningStateChange state=$state" }
                when (state) {
                    0 -> {
                        // States 0, 4 and 6 end any replacement in progress; 2 and 5 leave the
                        // flag as it is.
                        replacing.set(false)
                        connectingState.value = true
                    }
                    4 -> {
                        replacing.set(false)
                        runningState.value = false
                    }
                    2 -> {
                        runningState.value = true
                        // Clearing before setting means observers see this true as a fresh value
                        // each time the state returns to 2, not a repeat of an old one.
                        errorState.clear()
                        errorState.value = true
                    }

                    5 -> {
                        stoppedState.value = true
                    }

                    6 -> {
                        replacing.set(false)
                        stoppedState.value = false
                    }
                }
            }
        }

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

        override fun onQosResult(uuid: String?, result: MutableList<ProxyQos>?) {
            super.onQosResult(uuid, result)
            // A null uuid or a null or empty result is dropped, so no waiting request is completed
            // with an empty list.
            if (uuid != null && !result.isNullOrEmpty()) {
                vpnStatusLogs {
                    "on qos result ${if (qosRequests.find {
                        it.first == uuid
                    } != null) "get" else "not found"}"
                }
                // Only the first request with a matching uuid is completed, and the entry stays in
                // qosRequests after completion.
                qosRequests.find { qos ->
                    qos.first == uuid
                }?.second?.c(result)
            }
        }
    }

    class StartVpnServiceFromAnyWhereCoroutine(val repository: VpnRepository) {

        suspend fun saveUserSelectionCoroutine(mCityWithOneServerVo: Triple<Proxy, CityWithOneServerVo, *>) {
            // The proxy is saved with apply(), which returns at once, while the server entry below
            // uses commit(), which blocks until written.
            VpnSettings.instance.preferences.edit()
                .putString("UserSelectProxy", JsonHelper.gson.toJson(mCityWithOneServerVo.first))
                .apply()
            VpnSettings.instance.preferences.edit().putString(
                "UserSelectServer2",
                JsonHelper.gson.toJson(mCityWithOneServerVo.second)
            ).commit()
        }

        suspend fun serverListUpdateCoroutine(mCityWithOneServerVo: Triple<Proxy, CityWithOneServerVo, *>) {
            // Called from a suspend function with no dispatcher switch, so it iterates
            // statusListeners on the caller's thread rather than on Dispatchers.Main.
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
         * Builds its text only when invoked, so nothing is formatted unless the log is actually
         * written.
         */
        class ProxyServerLog(private val mCityWithOneServerVo: Triple<Proxy, CityWithOneServerVo, *>) :
            () -> String {
            override fun invoke(): String {
                return "${mCityWithOneServerVo.second.cityName}'s proxy server is=${mCityWithOneServerVo.first}"
            }
        }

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
}
