/*
 * Maps a proxy to the text of its ads flag, "true" or "false".
 */
package com.miderex.core

import com.miderex.core.model.Proxy

object ProxyFlagToString : (Proxy) -> String {
    override fun invoke(proxy: Proxy): String = proxy.isAds.toString()
}
