/*
 * Debounces a view's clicks, with each onClick call keeping its own last-run time in the
 * listener's closure.
 */
package com.zenbenia.logic.utils

import android.os.SystemClock
import android.view.View

/**
 * A click listener that drops a click coming within half a second after the view's last one.
 */
fun View.onClick(action: (View) -> Unit) {
    var lastClickTime: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTime
        // A dropped click does not move the window: a click runs at 1000, one at 1300 is dropped,
        // and one at 1600 runs.
        if (last == null || now - last !in 0 until 500) {
            lastClickTime = now
            action(it)
        }
    }
}
