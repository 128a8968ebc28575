/*
 * The three socket fields and endpoints are separate mutable values that start with the same
 * ports, so changing one leaves the others unchanged. The file helpers only build paths in
 * BinaryIpEncoder's directory for the given context.
 */
package lib.vpn.engine.config

import android.content.Context
import app.system.util.BinaryIpEncoder
import java.io.File
import java.net.InetSocketAddress

/**
 * Where the service's local servers listen, and the files it shares with the helper programs: the
 * Unix socket tun2socks takes the tun descriptor from, the one the SOCKS client reports traffic to,
 * the one it asks to protect its sockets on, and the US dispatch host list.
 */
object LocalServerConfig {
    var localSocket = InetSocketAddress("127.0.0.1", 1300)
    var domainSocket = InetSocketAddress("127.0.0.1", 5300)
    var usaSocket = InetSocketAddress("127.0.0.1", 1893)

    /**
     * Arguments follow LocalServerEndpoints' order: SOCKS, DNS, tun interface, tun address, tun
     * DNS, then US SOCKS.
     */
    @JvmField
    var endpoints = LocalServerEndpoints(
        "127.0.0.1", 1300, "127.0.0.1", 5300, "172.19.0.2", "172.19.0.1", "10.20.211.1", "127.0.0.1", 1893
    )

    fun socketPath(context: Context): String = File(BinaryIpEncoder.getSafeDir(context), "sock_path").absolutePath

    fun getAnalyseFile(context: Context) = File(BinaryIpEncoder.getSafeDir(context), "stat_path")

    fun getProtectFile(context: Context) = File(BinaryIpEncoder.getSafeDir(context), "protect_path")

    fun getGoogleAdsFile(context: Context) = File(BinaryIpEncoder.getSafeDir(context), "us_dispatch.acl")
}
