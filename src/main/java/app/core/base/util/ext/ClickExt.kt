package app.core.base.util.ext

import android.os.SystemClock
import android.view.View

/** A click listener that drops clicks coming within [interval] ms of the last one it took. */
@JvmOverloads
fun View.click(interval: Long = 500L, block: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - last >= interval) {
            last = now
            block(it)
        }
    }
}
