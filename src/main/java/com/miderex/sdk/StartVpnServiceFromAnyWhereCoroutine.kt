/*
 * Runs one VPN connect attempt from start to finish as a chain of suspend steps. It blocks
 * overlapping attempts with the repository's connecting flag, then initializes, gets VPN
 * permission, replaces other VPN connections, fetches a proxy, sets per-app routing and waits for
 * the connect result. The permission, replace and connect results come from the repository's
 * stateFlowC, replaceResult and connectResult, so other code must send on them before the run can
 * go on. Each failing step stops the service with its own code (10, 11, 8, 5 or 3) and returns. On
 * success it raises the stored connect count, clears connecting, sets replacing and notifies
 * callbacks.
 */
package com.miderex.sdk

import android.content.Context

import com.miderex.core.model.Proxy
import com.miderex.sdk.VpnRepository.StartVpnServiceFromAnyWhereCoroutine.ProxyServerLog

import common.vpn.api.base.ProxyModeSettings
import core.logging.library.android.util.AppLogger

import engine.client.core.ProxyFetcher
import engine.client.core.SessionStore
import engine.client.core.service.ConnectionEvents
import engine.client.core.service.TrafficMonitor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vpnkit.core.data.util.AppEnvironment

/**
 * Each instance runs at most one attempt through run; all shared state lives in the repository and
 * in singletons.
 */
internal class StartVpnServiceFromAnyWhereCoroutine(
    private val repository: VpnRepository,
    private val context: Context
) {
    // Lazily creates the shared preferences holder with double-checked locking
    private fun preferences(): AppEnvironment {
        if (AppEnvironment.instance == null) {
            synchronized(AppEnvironment::class.java) {
                // The second check under the lock stops two threads that both saw null from each
                // creating an instance.
                if (AppEnvironment.instance == null) {
                    AppEnvironment.instance = AppEnvironment()
                }
            }
        }
        return AppEnvironment.instance!!
    }

    suspend fun run(scope: CoroutineScope): Unit {
        val startConnectTime = System.currentTimeMillis()

        // Only the caller that flips the flag from false to true goes on; a concurrent caller
        // returns at once and does not wait for the running attempt.
        if (!repository.connecting.compareAndSet(false, true)) {
            AppLogger.log("vpn-sdk", "vpn connecting, abort connect vpn, wait for reponse")
            return Unit
        }

        ConnectionEvents.launch { ConnectionEvents.reportConnectStart() }
        // The count is read here, before success, so the reported value leaves out this attempt.
        val currentConnectCount = SessionStore.loadConnectCount()
        ConnectionEvents.launch { ConnectionEvents.reportConnectCount(currentConnectCount) }
        // With no cached servers, 0 is reported.
        val lastTrafficTime = SessionStore.cachedServers()?.time ?: 0L
        ConnectionEvents.launch { ConnectionEvents.reportServersTime(lastTrafficTime) }
        ConnectionEvents.launch { ConnectionEvents.reportConnecting() }
        repository.onVpnAction("com.miderex.vpnsdk.ACTION_VPN_CONNECTING")
        // The deferred result is cast to Boolean; false stops the service with code 10.
        if (!(repository.initializeAsync().await() as Boolean)) {
            repository.stopVpnServiceInternal(context, 10)
            return Unit
        }
        val prepared = repository.isVpnPrepared(context)
        if (!prepared) {
            repository.vpnCallback?.let {
                // Polling first drops any stale value left in the channel, so the receive below
                // waits for a fresh answer.
                repository.stateFlowC.poll()
                it.onRequestPrepare(repository.stateFlowC)
            }
            VpnPrepareStartLog
            if (repository.vpnCallback == null) repository.stateFlowC.poll()
            // Suspends until some code sends the prepare result on stateFlowC.
            val prepareResult = repository.stateFlowC.receive()
            VpnPrepareResultLog(prepareResult)
            if (!prepareResult) {
                repository.stopVpnServiceInternal(context, 11)
                return Unit
            }
        } else {
            VpnPreparedLog
        }

        // try to replace other vpn connection
        repository.replaceOtherVpnServiceInternal(context)
        // NonCancellable keeps this wait going even if the calling coroutine is cancelled, so the
        // replace result is still consumed.
        val replaceResult = withContext(NonCancellable) {
            ReplaceResultCoroutine(repository).run()
        } as Boolean
        if (!replaceResult) {
            ReplaceVpnFailLog
            repository.onVpnAction("com.miderex.vpnsdk.ACTION_VPN_FAIL")
            repository.stopVpnServiceInternal(context, 8)
            return Unit
        }
        ReplaceVpnSuccessLog
        repository.onVpnAction("com.miderex.vpnsdk.ACTION_FETCH_SERVERS")
        ReplaceVpnSuccess2Log

        // fetch proxy
        val proxyPair = ProxyFetcher.getInstance().fetchProxyAsync(repository.dispatcher).await()
        // A null pair or a null first element both count as a fetch failure; the return inside the
        // inline run leaves the whole method.
        val proxy = proxyPair?.first
            ?: run {
                ConnectionEvents.launch { ConnectionEvents.reportFetchServersFail() }
                FetchServersFailLog
                repository.onVpnAction("com.miderex.vpnsdk.ACTION_VPN_FAIL")
                repository.stopVpnServiceInternal(context, 5)
                return Unit
            }

        // start vpn service
        repository.onVpnAction("com.miderex.vpnsdk.ACTION_ESTABLISH_SERVICE")
        ConnectionEvents.scheduleRefresh(500)
        ProxyServerLog(proxyPair)
        // Fire-and-forget on GlobalScope, so it is not tied to the scope passed to run.
        GlobalScope.launch { repository.onProxySelected(proxyPair) }
        // Mode 2 means the stored list names apps to exclude (handed on as the apps to disallow);
        // any other mode treats it as the apps to include.
        val excludeMode = ProxyModeSettings.appFilterMode() == 2
        // Get App List
        val appList = if (excludeMode) {
            preferences().excludedAppList()
        } else {
            preferences().includedAppList()
        }
        // The stored list is copied into an ArrayList, or null is passed when none is stored.
        repository.changeVpnProxySetting(context, appList?.let { ArrayList(it) }, excludeMode)
        // When a traffic record exists, its onConsumed callback runs before its log is taken;
        // otherwise traffic is null.
        val traffic = TrafficMonitor.getInstance().latestTraffic()?.let {
            it.onConsumed.invoke()
            it.log
        }
        // Default 0; the flag passed below is true unless the stored value is exactly 1.
        val disallow = preferences().preferences.getInt("enableNotification", 0)

        // replace other vpn connection success
        GlobalScope.launch(repository.dispatcher) {
            repository.replaceSucceededUpdate(
                traffic,
                arrayListOf(proxy)!!,
                disallow != 1
            )
        }

        // check connection
        var connectResult = withContext(NonCancellable) {
            // Waits for the connect result regardless of cancellation, like the replace wait
            // above.
            StartVpnServiceResultCoroutine(repository).run()
        } as Boolean
        if (!connectResult) {
            ConnectionEvents.launch { ConnectionEvents.reportConnectFail() }
            repository.onVpnAction("com.miderex.vpnsdk.ACTION_VPN_FAIL")
            repository.stopVpnServiceInternal(context, 3)

            return Unit
        }
        ConnectionEvents.launch { ConnectionEvents.reportConnectSuccess() }
        ConnectionEvents.launch { ConnectionEvents.reportConnected() }
        // vpn connect success
        run {
            // Example: a stored count of 4 gives 5; nothing is written if the in-memory count is
            // already 5.
            val connectCount = SessionStore.loadConnectCount() + 1
            if (SessionStore.connectCount != connectCount) {
                SessionStore.connectCount = connectCount
                preferences().preferences.edit()
                    ?.putInt("ConnectCount", connectCount)?.apply()
            }

        }

        // Clearing the flag here lets a later connect attempt pass the compare-and-set at the top;
        // every failure path above clears it through stopVpnServiceInternal.
        repository.connecting.set(false)
        repository.replacing.set(true)

        // The ads action is sent before the plain success action.
        repository.onVpnAction("com.miderex.vpnsdk.ACTION_VPN_SUCCESS_SHOW_ADS")
        repository.onVpnAction("com.miderex.vpnsdk.ACTION_VPN_SUCCESS")

        repository.vpnCallback?.onConnected()

        // Runs on the IO dispatcher after the callback, without delaying run's return.
        GlobalScope.launch(Dispatchers.IO) { repository.onVpnConnected(context, proxyPair) }

        return Unit
    }
}
