package com.miderex.sdk

/**
 * Returns a fixed message text saying the prepare result is awaited.
 */
internal object VpnPrepareStartLog : () -> String {
    override fun invoke(): String = "VpnService.prepare(context) start receiving result"
}
