/*
 * Builds and starts the local DNS forwarder for the VPN. run() takes the upstream server from a
 * string resource, or from a built-in address when that resource is empty, and wraps it in a
 * Dns2Socks5Client that sends queries through the two SOCKS endpoints in LocalServerConfig. It
 * then sets the client's bypass flag from the bypass mode and registers the client in
 * DnsProxyServer.servers under its holder. Only after that does it call run on the local DNS
 * endpoint.
 */
package app.proxy

import app.dns.Dns2Socks5Client
import app.dns.DnsAddress
import app.dns.HostsFileParser
import app.settings.BypassSettings
import com.zenbenia.logic.R
import java.net.InetSocketAddress
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import lib.vpn.engine.config.LocalServerConfig

class LocalDnsServerStartJob(
    private val scope: CoroutineScope,
    private val serverHolder: DnsProxyServer
) {


    suspend fun run() {

        // A URI without a port reports -1, so the port falls back to 53 below. The setting names the
        // upstream server; the built-in one stays when it is empty. (The ';' keeps the log lambda
        // below from being read as a trailing lambda.)
        val dns = URI("dns://8.8.4.4")
            .let { URI(serverHolder.context.getString(R.string.vpn_dns_upstream).ifEmpty { "$it" }) };

        { "dns.host=${dns.host} dns.port=${dns.port}"}.log()


        val server = Dns2Socks5Client(
            serverHolder.vpnService,
            serverHolder.context,
            serverHolder::resolver,
            DnsAddress(dns.host, if (dns.port < 0) 53 else dns.port),
            InetSocketAddress(if (LocalServerConfig.endpoints.socksHost == "0.0.0.0") "127.0.0.1" else LocalServerConfig.endpoints.socksHost, LocalServerConfig.endpoints.socksPort),
            InetSocketAddress(if (LocalServerConfig.endpoints.usSocksHost != "0.0.0.0") LocalServerConfig.endpoints.usSocksHost else "127.0.0.1", LocalServerConfig.endpoints.usSocksPort),
            HostsFileParser(""),
            "(^|\\.)googleapis(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?){1,2}$".toRegex(),
            serverHolder.proxy,
            serverHolder.lookup,
            serverHolder.report,
            serverHolder.log
        )


        // The first four modes leave bypass at the client's initial value; bypass-china and every
        // other mode set it to true.
        when(BypassSettings.bypassMode) {
            "china-list", "custom-rules", "gfwlist", "bypass-lan-china" -> {
            }
            "bypass-china" -> {
                server.bypass = true
            }
            else -> {
                server.bypass = true
            }
        }
        // The registry is indexed by the holder, so the entry is already in place when the client
        // starts serving.
        DnsProxyServer.servers[serverHolder] = server

        server.run(InetSocketAddress(
            LocalServerConfig.endpoints.dnsHost, LocalServerConfig.endpoints.dnsPort))
    }

}
