/*
 * Tracks device connectivity for the whole process and passes each change to registered listeners.
 * register and unregister are reference counted through initCount: the first register installs a
 * ConnectivityManager network callback on API 21 and up, or a CONNECTIVITY_CHANGE broadcast
 * receiver below that, and sets networkType; the matching last unregister removes it and clears
 * networkType. Either path writes networkType and then calls dispatchConnected or
 * dispatchDisconnected, which run the listeners on the main thread under the callbacks lock.
 * Listeners are added and removed separately from register, so a listener added before the first
 * register hears nothing until it happens.
 */
package com.valvatec.base.helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import android.os.Looper

import androidx.annotation.RequiresApi

import core.logging.library.android.util.AppLogger
import lib.core.utils.net.common.NetworkUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.concurrent.atomic.AtomicInteger

/**
 * 监听整个应用网络连接的情况
 */
object NetworkMonitor {

    private const val TAG = "NetworkMonitor"

    interface NetworkListener {
        fun onConnected(networkType: String)
        fun onDisconnected()
    }

    /**
     * Counts outstanding register calls; only the change from 0 to 1 and from 1 to 0 touches the
     * system services.
     */
    private val initCount = AtomicInteger(0)
    private val callbacks = ArrayList<NetworkListener>()
    /**
     * Holds the NetworkUtil type string while connected, "not_net" while disconnected, and ""
     * before the first register or after the last unregister; it is written from system callback
     * threads without a lock.
     */
    var networkType: String = ""
        private set
    private var networkReceiver: BroadcastReceiver? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    private val scope = CoroutineScope(Dispatchers.Main)

    fun register(context: Context) {
        // Example: two screens call register; the first gets 1 and installs the listener, the
        // second gets 2 and only logs.
        if (initCount.incrementAndGet() == 1) {
            if (Build.VERSION.SDK_INT >= 21) {
                registerNetworkCallback(context)
            } else {
                registerReceiver(context)
            }
            // Set right away so readers have a value as soon as register returns, without waiting
            // for a system event.
            networkType = if (isNetworkConnected(context)) (NetworkUtil.getNetworkType(context)) else "not_net"
            setConnected(networkType == "wifi")
        } else {
            AppLogger.log(TAG, "init count = ${initCount.get()}")
        }
    }

    fun unregister(context: Context) {
        // Only the call that brings the count back to 0 removes the system listener.
        if (initCount.decrementAndGet() == 0) {
            if (Build.VERSION.SDK_INT >= 21) {
                unregisterNetworkCallback(context)
            } else {
                unregisterReceiver(context)
            }
            networkType = ""
        } else {
            AppLogger.log(TAG, "unit count = ${initCount.get()}")
        }
    }

    private fun setConnected(connected: Boolean) {
        // No-op.
    }

    fun addCallback(callback: NetworkListener) {
        // Duplicate adds are ignored, so each listener is called at most once per event.
        synchronized(callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback)
            }
        }
    }

    fun removeCallback(callback: NetworkListener) {
        synchronized(callbacks) {
            callbacks.remove(callback)
        }
    }

    fun isNetworkConnected(context: Context): Boolean {
        val mgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null activeNetworkInfo means there is no default network, which counts as
        // disconnected.
        val networkInfo = mgr.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }

    fun registerReceiver(context: Context) {
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        try {
            // The same broadcast arrives for both connect and disconnect, so each delivery queries
            // the current state instead of reading the intent.
            networkReceiver = object : BroadcastReceiver() {
                // Uses the context passed to registerReceiver, not the one delivered here
                override fun onReceive(receiverContext: Context?, intent: Intent?) {
                    if (isNetworkConnected(context)) {
                        networkType = NetworkUtil.getNetworkType(context)
                        setConnected(networkType == "wifi")
                        dispatchConnected()
                    } else {
                        networkType = "not_net"
                        setConnected(false)
                        dispatchDisconnected()
                    }
                }
            }
            context.registerReceiver(networkReceiver, intentFilter)
        } catch (e: Exception) {
            // Reset so that a later unregisterReceiver finds nothing to remove.
            networkReceiver = null
            AppLogger.log(TAG, "regNetReceiver error, $e")
        }
    }

    @RequiresApi(21)
    fun registerNetworkCallback(context: Context) {
        // A request built with no changes; onAvailable fires once for each matching network, so
        // listeners may hear onConnected more than once.
        val req = NetworkRequest.Builder().build()
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).apply {
            try {
                networkCallback = object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        super.onAvailable(network)
                        // This runs on a ConnectivityManager thread, so dispatchConnected moves
                        // the work to the main thread.
                        networkType = NetworkUtil.getNetworkType(context)
                        setConnected(networkType == "wifi")
                        dispatchConnected()
                    }

                    override fun onLost(network: Network) {
                        super.onLost(network)
                        // onLost covers one network while another may still be up, such as mobile
                        // data after Wi-Fi drops, so disconnection is sent only when no active
                        // network is left.
                        if (!isNetworkConnected(context)) {
                            networkType = "not_net"
                            setConnected(false)
                            dispatchDisconnected()
                        }
                    }
                }
                registerNetworkCallback(req, networkCallback!!)
            } catch (e: Exception) {
                networkCallback = null
                AppLogger.log(TAG, "regNetCallback error, $e")
            }
        }
    }

    fun unregisterReceiver(context: Context) {
        try {
            // Skipped when registration failed or already undone, so the call does nothing then.
            networkReceiver?.also {
                context.unregisterReceiver(it)
                networkReceiver = null
            }
        } catch (e: Exception) {
            AppLogger.log(TAG, "unregisterNetworkChange error, $e")
        }
    }

    @RequiresApi(21)
    fun unregisterNetworkCallback(context: Context) {
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).apply {
            try {
                networkCallback?.also {
                    unregisterNetworkCallback(it)
                    networkCallback = null
                }
            } catch (e: Exception) {
                AppLogger.log(TAG, "ungisterNetworkChangeL error, $e")
            }
        }
    }

    private fun dispatchConnected() {
        // On the main thread the listeners run at once; from any other thread they are launched on
        // Dispatchers.Main.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The lock is held while listeners run. Listeners are iterated over a copy, so one
            // that calls addCallback or removeCallback here does not disturb the iteration.
            synchronized(callbacks) {
                callbacks.toList().forEach { it.onConnected(networkType) }
            }
        } else {
            // networkType is read when the coroutine runs, not when the event arrived, so a later
            // event may already have changed it.
            scope.launch {
                synchronized(callbacks) {
                    callbacks.toList().forEach { it.onConnected(networkType) }
                }
            }
        }
    }

    private fun dispatchDisconnected() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            synchronized(callbacks) {
                callbacks.toList().forEach { it.onDisconnected() }
            }
        } else {
            scope.launch {
                synchronized(callbacks) {
                    callbacks.toList().forEach { it.onDisconnected() }
                }
            }
        }
    }
}
