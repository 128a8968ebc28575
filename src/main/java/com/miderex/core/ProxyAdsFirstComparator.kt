/*
 * Compares proxy triples only by the ads flag of their first element.
 */
package com.miderex.core

import com.miderex.core.model.Proxy

// Ads proxies sort before the others.
class ProxyAdsFirstComparator(private val order: Int) : Comparator<Triple<Proxy, *, *>> {
    override fun compare(o1: Triple<Proxy, *, *>, o2: Triple<Proxy, *, *>): Int {
        if (o1.first.isAds && o2.first.isAds) {
            // When both flags match, the result comes from order alone, e.g. order 1 gives 0, a
            // tie.
            return order - 1
        } else if (o1.first.isAds) {
            return -1
        } else if (o2.first.isAds) {
            return 1
        }
        return order - 1
    }
}
