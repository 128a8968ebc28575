/*
 * Writes debug-level lines. The tag defaults to "app" for Kotlin callers, but Java callers must
 * pass both arguments.
 */
package core.logging.library.android.util

import android.util.Log

/**
 * Plain logger for code that has no tag of its own.
 */
object AppLogger {
    @JvmStatic
    fun log(tag: String = "app", msg: String) {
        Log.d(tag, msg)
    }
}
