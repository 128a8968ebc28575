/*
 * Holds two process-wide flags, exiting and in background, that callers set and backToLauncher
 * reads. The receiver watches the close-system-dialogs broadcast and sets the background flag when
 * the reason extra is homekey. Nothing here clears either flag, so callers reset them through the
 * setters.
 */
package com.zenbenia.logic.utils

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Notes when the user leaves the app for the launcher (home key, going to the background, or the
 * double-back exit), so the app can reopen the splash when the user comes back.
 */
class SystemEventReceiverTemp : BroadcastReceiver() {

    companion object {
        val instance = SystemEventReceiverTemp()

        private var exiting = false
        private var inBackground = false

        @JvmStatic
        fun setExiting(exiting: Boolean) {
            this.exiting = exiting
        }

        @JvmStatic
        fun setInBackgroundChange(inBackground: Boolean) {
            this.inBackground = inBackground
        }

        @JvmStatic
        fun backToLauncher(): Boolean = exiting || inBackground
    }

    fun register(activity: Activity) {
        // Each register needs an unregister on the same activity; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        activity.registerReceiver(this, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    fun unregister(activity: Activity) {
        activity.unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with any other reason leave the flags as they are.
        if (intent.getStringExtra("reason") == "homekey") {
            setInBackgroundChange(true)
        }
    }
}
