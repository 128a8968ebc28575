/*
 * Once enabled, the mode stays on for the life of the process: only enable sets it, and nothing
 * here turns it off.
 */
package core.logging.library.android.util

/** The developer mode of the app's logging: off until the developer panel turns it on. */
object DebugModeManager {
    var isEnabled = false
        private set

    fun enable() {
        isEnabled = true
    }
}
