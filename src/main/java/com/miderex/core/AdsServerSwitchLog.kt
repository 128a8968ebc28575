/*
 * Builds a message listing each proxy's ads flag, then whether BaseVpnService.useNewAdsServer is
 * set when invoked.
 */
package com.miderex.core

import com.miderex.core.model.Proxy

class AdsServerSwitchLog(private val proxies: List<Proxy>?) : (() -> String) {
    override fun invoke(): String {
        // A null proxy list prints as "null" before the arrow.
        return "${proxies?.joinToString(" ", transform = ProxyFlagToString)}->${"useNewAdsServer".takeIf { BaseVpnService.useNewAdsServer } ?: "notUseNewAdsServer"}"
    }
}
