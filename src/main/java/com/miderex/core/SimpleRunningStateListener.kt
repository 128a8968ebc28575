/*
 * Extends the binder Stub, so an instance can go to the service as it is; onTransact decodes each
 * event into one of these empty bodies unless a subclass overrides it.
 */
package com.miderex.core

import com.miderex.core.analyse.Traffic
import com.miderex.core.model.Proxy
import com.miderex.core.model.ProxyQos
import com.miderex.core.model.RealTimeTrafficLog

/**
 * A service callback that ignores every event; subclasses override the ones they need.
 */
abstract class SimpleRunningStateListener : IVpnServiceInterfaceCallback.Stub() {
    override fun host(uuid: String) {}

    override fun logCount(source: String?) {}

    override fun onConnectionClosed(traffic: Traffic?, proxy: Proxy?, reason: Int, time: Long) {}

    /**
     * By position the second argument is the session log, the third the time and the fourth
     * canShow, as onTransact reads them.
     */
    override fun onRealtimeTrafficUpdate(traffic: Traffic?, proxy: RealTimeTrafficLog?, reason: Long, vpnState: Int) {}

    override fun onRunningStateChange(state: Int) {}

    override fun onTrafficUpdate(traffic: Traffic?, proxy: Proxy?, nowTime: Long) {}

    override fun onQosResult(uuid: String?, result: MutableList<ProxyQos>?) {}
}
