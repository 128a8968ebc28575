/*
 * Each lifecycle method only writes one line under the "app-lifecycle" tag through AppLogger;
 * nothing else changes, and the base context passed in is not kept.
 */
package host.app.lifecycle.delegate

import android.content.Context
import android.content.res.Configuration
import core.logging.library.android.util.AppLogger

/**
 * Receives the Application's lifecycle calls in one place and records them.
 */
class AppLifecycleDelegate private constructor() {
    companion object {
        private val INSTANCE = AppLifecycleDelegate()

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    private fun record(event: String) = AppLogger.log("app-lifecycle", event)

    fun attachBaseContext(base: Context) = record("attachBaseContext")

    fun onCreate() = record("onCreate")

    /**
     * The configuration is logged in its toString form.
     */
    fun onConfigurationChanged(newConfig: Configuration) = record("onConfigurationChanged $newConfig")

    fun onLowMemory() = record("onLowMemory")

    fun onTerminate() = record("onTerminate")

    /**
     * The level is logged as the raw number the platform passes.
     */
    fun onTrimMemory(level: Int) = record("onTrimMemory $level")
}
