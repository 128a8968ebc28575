/*
 * Gives common modules the application context, fetched from VpnApplication on each call.
 */
package app.common

import android.content.Context
import com.zenbenia.logic.VpnApplication

/**
 * The app's context for the common modules.
 */
object CommonEnv {
    fun getContext(): Context = VpnApplication.getApplication()
}
