package com.miderex.sdk

import core.logging.library.android.util.AppLogger

/**
 * Writes a VPN status line through the app logger.
 */
internal inline fun vpnStatusLogs(msg: () -> String) = AppLogger.log("vpn-status", msg())
