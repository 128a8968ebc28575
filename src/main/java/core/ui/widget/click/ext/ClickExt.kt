/*
 * Builds debounced click listeners; each listener keeps its own last-run time.
 */
package core.ui.widget.click.ext

import android.os.SystemClock
import android.view.View

/** A click listener that runs [block] at most once in [interval] ms, so a double tap acts once. */
@JvmOverloads
fun singleClick(interval: Long = 500L, block: () -> Unit): View.OnClickListener {
    // Starting at -interval lets the first click through, because elapsedRealtime is never
    // negative.
    var last = -interval
    return View.OnClickListener {
        // elapsedRealtime counts from boot and does not move when the wall clock is changed.
        val now = SystemClock.elapsedRealtime()
        if (now - last >= interval) {
            last = now
            block()
        }
    }
}
