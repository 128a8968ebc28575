package com.miderex.sdk

/**
 * Returns a fixed message text saying VpnService is already prepared.
 */
internal object VpnPreparedLog : () -> String {
    override fun invoke(): String = "VpnService has prepared"
}
