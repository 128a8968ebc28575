/*
 * Resolved host and address pairs collect in one thread-safe queue. addResolved adds them and
 * marks newly listed ones pending (state 1). The protect worker reads pending and failed (state 3)
 * entries and sets their states through setStatus. sendDone and removeMode tell the worker what
 * its next reply reports.
 */
package lib.vpn.engine.dns

import app.dns.BypassOrPassList
import app.dns.DomainName
import app.proxy.DnsProxyServer
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The addresses resolved for listed hosts and their state in the SOCKS client's list. The protect
 * worker hands the pending changes to the SOCKS client with its replies.
 */
object DomainRules {
    /**
     * Holds every resolved pair, listed or not; nothing here removes entries.
     */
    val domainNames = ConcurrentLinkedQueue<DomainName>()

    /** Set when the list changed; the next protect reply reports it. */
    val sendDone = AtomicBoolean(false)

    /** 0: listed addresses are removed one by one; 1: the whole list is dropped at once. */
    @Volatile
    var removeMode = 0

    /** 0: hosts go through the tunnel unless bypassed; 1: every host passes. */
    @Volatile
    var defaultStrategy = 0
        private set

    fun changeDefaultStrategy(strategy: Int) {
        defaultStrategy = strategy
    }

    /** Marks the list as changed; [all] asks for the whole list to be dropped first. */
    fun reload(all: Boolean) {
        removeMode = if (all) 1 else 0
        sendDone.set(true)
    }

    /** The resolved addresses of [host] and of its subdomains. */
    fun findDomains(host: String): List<DomainName> =
        domainNames.filter { it.host == host || it.host.endsWith(".$host") }

    /**
     * Queues [domain] for adding when its host is on the active list and it is not listed yet;
     * true when its state changed.
     */
    fun updateDomain(domain: DomainName): Boolean {
        val list = BypassOrPassList.companion.getInstance()
        // States 1 and 2 count as already queued or listed, so a repeated lookup does not queue
        // the pair again.
        if (!list.matches(domain.host, list.currentMode()) || domain.state == 1 || domain.state == 2) {
            return false
        }
        domain.state = 1
        return true
    }

    /** Records an address the local DNS server resolved, queued when its host is listed. */
    fun addResolved(host: String, ip: String) {
        // Reuses the entry with the same host and address, so repeated lookups keep one entry and
        // its state.
        val domain = domainNames.firstOrNull { it.host == host && it.ip == ip }
            ?: DomainName(host, ip).also { domainNames.add(it) }
        if (updateDomain(domain)) {
            // sendDone is set only when something newly became pending.
            sendDone.set(true)
        }
    }

    fun getPendingDomains(): List<DomainName> = domainNames.filter { it.state == 1 }

    fun getFailedDomains(): List<DomainName> = domainNames.filter { it.state == 3 }

    fun setStatus(domain: DomainName, state: Int) {
        domain.state = state
    }

    /** True while the local DNS server runs and so sees every lookup. */
    fun hasLocalDns(): Boolean = DnsProxyServer.resolvers.isNotEmpty()
}
