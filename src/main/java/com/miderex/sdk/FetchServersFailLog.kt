/*
 * Returns a fixed message text about failing to fetch VPN servers.
 */
package com.miderex.sdk

internal object FetchServersFailLog : () -> String {
    override fun invoke(): String = "fetch vpn servers fail"
}
