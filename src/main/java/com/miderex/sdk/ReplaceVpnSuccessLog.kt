/*
 * Returns a fixed message text about successfully replacing another VPN.
 */
package com.miderex.sdk

internal object ReplaceVpnSuccessLog : () -> String {
    override fun invoke(): String = "replace other vpn success"
}
