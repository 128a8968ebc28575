/*
 * Java callers reach the helper as ViewExt.setOnDebouncedClick, and JvmOverloads also gives them a
 * form without interval.
 */
@file:JvmName("ViewExt")

package core.common.browser.ext

import android.os.SystemClock
import android.view.View

/**
 * A click listener that ignores taps coming less than interval ms after the last one it took.
 */
@JvmOverloads
fun View.setOnDebouncedClick(interval: Long = 500, block: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // A zero last means no tap was taken yet, so the first tap passes. With 500 ms, taps at
        // 1000 and 1300 give one click.
        if (last == 0L || now - last >= interval) {
            last = now
            block(it)
        }
    }
}
