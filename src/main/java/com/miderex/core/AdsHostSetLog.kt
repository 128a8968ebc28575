/*
 * Builds a log message giving the proxy's ads flag, the map entries as key_value pairs, and the
 * triple's hash code.
 */
package com.miderex.core

import com.miderex.core.model.Proxy

class AdsHostSetLog(private val triple: Triple<Proxy, *, HashMap<String, String>?>) : (() -> String) {
    override fun invoke(): String {
        // A null map prints as "null", because the safe call yields null inside the template.
        return "set ad(${"ads us".takeIf { triple.first.isAds } ?: "normal us"}) host=${triple.third?.entries?.joinToString(" ", transform = MapEntryFormatter)} to ${triple.hashCode()}"
    }
}
