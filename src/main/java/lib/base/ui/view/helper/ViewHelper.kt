/*
 * Clicks are throttled per registration, and each registration keeps its own last-pass time.
 */
package lib.base.ui.view.helper

import android.os.SystemClock
import android.view.View

/**
 * View helpers of the lucky-wheel pages: the layout wrapper and a click that ignores taps coming
 * sooner than [interval] ms after the last one it passed on.
 */
object ViewHelper {
    /** Wraps a page's inflated layout; the pages here take their layout as it is. */
    object Wrapper {
        fun wrap(view: View): View = view
    }

    @JvmStatic
    fun getWrapper(): Wrapper = Wrapper

    @JvmStatic
    @JvmOverloads
    fun setOnClick(view: View, interval: Int = 500, block: (View) -> Unit) {
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // Example with interval 500: taps at 1000, 1300 and 1600 ms pass, drop and pass,
            // because 300 and then 600 ms have gone by since the last tap that passed; the first
            // tap always passes.
            if (last == 0L || now - last >= interval) {
                last = now
                block(it)
            }
        }
    }
}

fun View.setOnClick(block: (View) -> Unit) = ViewHelper.setOnClick(this, block = block)
