/*
 * Logs the application's package name and the debug flag when init is called; it does nothing
 * else.
 */
package core.vpn.base.common

import android.app.Application
import core.logging.library.android.util.AppLogger

/**
 * Start-up hook of the base libraries; records which application they start in.
 */
object LibraryInitializer {
    fun init(application: Application, debug: Boolean) {
        AppLogger.log(msg = "base libraries ready for ${application.packageName}, debug=$debug")
    }
}
