package lib.vpn.engine.config

/**
 * The loopback endpoints and tun addresses of one session: the local SOCKS5 client, the local DNS
 * server, the tun2socks interface, the tun address and its DNS server, and the second ("US") SOCKS5
 * client used with ACL dispatch.
 */
class LocalServerEndpoints(
    @JvmField val socksHost: String,
    @JvmField val socksPort: Int,
    @JvmField val dnsHost: String,
    @JvmField val dnsPort: Int,
    @JvmField val netifAddress: String,
    @JvmField val vpnAddress: String,
    @JvmField val vpnDnsServer: String,
    @JvmField val usSocksHost: String,
    @JvmField val usSocksPort: Int
)
