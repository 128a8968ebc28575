/*
 * Implementers supply only TAG; logMessage writes at debug level, while log and logException write
 * at error level with the throwable's stack trace.
 */
package app.logging

import android.util.Log

/**
 * Logging mixin: each implementer names its tag, the defaults write to Logcat under it.
 */
interface TaggedLogger {
    val TAG: String

    fun logMessage(msg: String) {
        Log.d(TAG, msg)
    }

    fun log(msg: String, e: Throwable? = null, flag: Boolean = false) {
        Log.e(TAG, msg, e)
    }

    fun logException(e: Throwable) {
        Log.e(TAG, e.message, e)
    }
}
