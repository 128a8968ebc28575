/*
 * Reads the per-app routing mode; with no environment, no preferences or no stored value, it reads
 * 0.
 */
package common.vpn.api.base

import vpnkit.core.data.util.AppEnvironment

/**
 * Per-app routing mode kept in the SDK preferences: 2 excludes the listed apps, any other value
 * routes only the listed apps (all apps when none are listed).
 */
object ProxyModeSettings {
    fun appFilterMode(): Int = AppEnvironment.instance?.preferences?.getInt("AppFilterMode", 0) ?: 0
}
