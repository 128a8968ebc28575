/*
 * Returns a second fixed success message text for replacing another VPN.
 */
package com.miderex.sdk

internal object ReplaceVpnSuccess2Log : () -> String {
    override fun invoke(): String = "replace other vpn success2"
}
