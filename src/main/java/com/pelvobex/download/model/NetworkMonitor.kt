/*
 * Keeps a process-wide record of the current network type and whether it is Wi-Fi, and tells
 * registered callbacks when connectivity is gained or lost. init must run before any getter,
 * because each getter throws while no context is stored. init registers a system listener (a
 * ConnectivityManager callback on API 21 and above, a connectivity broadcast receiver below) and
 * then reads the current state once. The listeners update the volatile netType and wifi fields,
 * then dispatch to a snapshot of the callback list, so callbacks run on whichever thread the
 * system delivers the event on.
 */
package com.pelvobex.download.model

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import core.logging.library.android.util.AppLogger
import lib.core.utils.net.common.NetworkUtil

object NetworkMonitor {
    /**
     * Volatile because the system listeners write these fields on their own threads while any
     * caller reads them without a lock.
     */
    @Volatile
    private var wifi = false

    @Volatile
    private var netType = ""

    private var context: Context? = null

    val networkType: String
        get() {
            if (context == null) {
                throw IllegalStateException("please call init method first!!")
            }
            return netType
        }

    val isConnected: Boolean
        get() {
            if (context == null) {
                throw IllegalStateException("please call init method first!!")
            }
            // "not_net" is the value written whenever no network is available, so any other value
            // counts as connected.
            return netType != "not_net"
        }

    val isWifi: Boolean
        get() {
            if (context == null) {
                throw IllegalStateException("please call init method first!!")
            }
            return wifi
        }

    interface Callback {
        fun onConnected(netType: String)
        fun onDisconnected()
    }

    /**
     * Access is guarded by the list's own lock; dispatch iterates a snapshot taken under it.
     */
    val callbacks = ArrayList<Callback>()

    /**
     * The context is stored first because the getters, the NetworkUtil.getNetworkType call below
     * and the listeners all read it from this field.
     */
    fun init(context: Context) {
        this.context = context

        if (Build.VERSION.SDK_INT >= 21) {
            registerNetworkCallback(context)
        } else {
            registerLegacyReceiver(context)
        }

        netType = if (NetworkUtil.isNetworkAvailable(context)) {
            NetworkUtil.getNetworkType(NetworkMonitor.context)
        } else {
            "not_net"
        }

        wifi = (netType == "wifi")

    }

    fun addCallback(callback: Callback) {
        synchronized(callbacks) {
            // contains compares with equals, so adding an equal callback again is ignored and each
            // event reaches it once.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback)
            }
        }
    }

    fun removeCallback(callback: Callback) {
        synchronized(callbacks) {
            callbacks.remove(callback)
        }
    }

    private fun dispatchConnected() {
        // netType is copied once so every callback in this pass sees the same type even if another
        // event changes the field meanwhile. The list is copied under its lock and iterated
        // outside it, so a callback may add or remove callbacks while the loop runs.
        val type = netType
        for (cb in synchronized(callbacks) { callbacks.toList() }) {
            cb.onConnected(type)
        }
    }

    private fun dispatchDisconnected() {
        for (cb in synchronized(callbacks) { callbacks.toList() }) {
            cb.onDisconnected()
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun registerNetworkCallback(context: Context) {
        val networkRequest = NetworkRequest.Builder()
            .build()
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        try {
            connectivityManager.registerNetworkCallback(networkRequest,
                object : ConnectivityManager.NetworkCallback() {
                    // onAvailable fires for each network that satisfies the request, so callbacks
                    // can receive onConnected more than once, for example when both Wi-Fi and
                    // mobile data come up.
                    override fun onAvailable(network: Network) {
                        super.onAvailable(network)
                        netType = NetworkUtil.getNetworkType(NetworkMonitor.context)
                        wifi = (netType == "wifi")
                        dispatchConnected()
                    }

                    override fun onLost(network: Network) {
                        super.onLost(network)
                        // Losing one network counts as a disconnect only when NetworkUtil reports
                        // nothing available. Dropping Wi-Fi while mobile data remains therefore
                        // dispatches nothing and leaves netType at its previous value.
                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            netType = "not_net"
                            wifi = false
                            dispatchDisconnected()
                        }
                    }
                })
        } catch (e: Exception) {
            AppLogger.log("NetworkMonitor", "regNetCallback error, $e")
        }

    }

    fun registerLegacyReceiver(context: Context) {
        val intent = IntentFilter()
        intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        try {
            // Nothing in the broadcast is read; each delivery checks availability again and
            // dispatches either connected or disconnected, so repeated broadcasts repeat the
            // dispatch.
            context.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        netType = NetworkUtil.getNetworkType(NetworkMonitor.context)
                        wifi = (netType == "wifi")
                        dispatchConnected()
                    } else {
                        netType = "not_net"
                        wifi = false
                        dispatchDisconnected()
                    }
                }
            }, intent)
        } catch (e: Exception) {
            AppLogger.log("NetworkMonitor", "regNetCallback error, $e")
        }

    }


}
