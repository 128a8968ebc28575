/*
 * A host and its resolved address, with a volatile list state that threads can read and change
 * without locking.
 */
package app.dns

/**
 * An address the local DNS server resolved for [host]. [state] tracks it in the SOCKS client's
 * bypass/pass list: 0 not listed, 1 to be added, 2 added, 3 to be removed.
 */
class DomainName(val host: String, val ip: String) {
    @Volatile
    var state = 0
}
