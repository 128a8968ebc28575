package com.zenbenia.logic.utils

import android.os.SystemClock
import android.view.View

private var lastClickTime = 0L

/**
 * A click listener that drops a click coming within half a second of the last one.
 */
fun View.onClick(action: (View) -> Unit) {
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= 500) {
            lastClickTime = now
            action(it)
        }
    }
}
