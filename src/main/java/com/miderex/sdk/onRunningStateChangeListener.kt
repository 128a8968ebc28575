/*
 * A listener receiving the service's running state together with the Context the caller passes;
 * both may be null.
 */
package com.miderex.sdk

import android.content.Context

/**
 * Told each running state the service reports (2 running, 1 connecting, 0 stopped).
 */
interface onRunningStateChangeListener {
    fun onRunningStateChange(context: Context?, state: Int?)
}
