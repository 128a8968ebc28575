package app.dns

/** The upstream DNS server forwarded queries go to. */
class DnsAddress(val host: String, val port: Int)
