/*
 * start blocks its caller until the start job finishes, then registers a Resolver for this
 * instance in the shared resolvers map; release removes that entry and passes the instance's
 * client from servers to a shutdown coroutine. Both maps are keyed by instance identity, so
 * resolver reads null before start and after release.
 */
package app.proxy

import android.content.Context
import app.dns.Dns2Socks5Client
import app.dns.ShutdownCoroutine
import com.miderex.core.BaseVpnService
import com.miderex.core.model.Proxy
import core.logging.library.android.util.AppLogger
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The tunnel's DNS server on the local DNS endpoint (tun2socks sends the tun's DNS traffic here):
 * [start] runs a [Dns2Socks5Client] there (see [LocalDnsServerStartJob]). [lookup] asks the
 * service's host cache, [report] gives it resolved addresses, [log] reports each queried host.
 */
class DnsProxyServer(
    val context: Context,
    val vpnService: BaseVpnService,
    var proxy: Proxy,
    val lookup: (String, String) -> List<String>?,
    val report: (String, String, List<String>) -> Unit,
    val log: (String) -> Unit
) {
    /** The proxy the tunnel uses now; the server resolves its host outside the tunnel. */
    class Resolver(@Volatile var proxy: Proxy)

    val resolver: Resolver? get() = resolvers[this]

    /** Binds the local DNS endpoint (throwing when it can't) and starts answering there. */
    fun start() {
        // If the start job throws, no resolver is registered and the exception reaches the caller.
        runBlocking { LocalDnsServerStartJob(this, this@DnsProxyServer).run() }
        // The Resolver keeps the Proxy that is current now; assigning proxy afterwards does not
        // update it.
        resolvers[this] = Resolver(proxy)
    }

    fun release() {
        resolvers.remove(this)
        // Shutdown runs on GlobalScope, so release returns without waiting for the client to stop.
        servers.remove(this)?.let { client ->
            GlobalScope.launch(Dispatchers.IO) { ShutdownCoroutine(client).invokeSuspend(this) }
        }
    }

    companion object {
        /** The resolver of each running server. */
        val resolvers = ConcurrentHashMap<DnsProxyServer?, Resolver>()

        /** The client each running server runs. */
        val servers = ConcurrentHashMap<DnsProxyServer, Dns2Socks5Client>()
    }
}

/** Logs the text this lambda builds. */
fun (() -> Any?).log() = AppLogger.log("DnsProxyServer", invoke().toString())
