package lib.vpn.engine.dns

/**
 * The host a DNS quality test looks up, and how many times.
 */
class DnsTarget(val host: String, val count: Int)
