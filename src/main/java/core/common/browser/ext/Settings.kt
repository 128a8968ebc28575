/*
 * Download preferences behind typed properties: every read and write goes through the
 * PreferenceHolder delegates to one preference file. The single shared instance is
 * Settings.settings.
 */
package core.common.browser.ext

import android.content.Context
import android.content.SharedPreferences
import app.config.PreferenceHolder
import com.zenbenia.logic.VpnApplication

/**
 * The browser's download settings, kept in the "browser_settings" preferences.
 */
class Settings private constructor() : PreferenceHolder {
    /**
     * Looked up on every access rather than held, so the object keeps no Context.
     */
    override val sharedPreferences: SharedPreferences
        get() = VpnApplication.getApplication().getSharedPreferences("browser_settings", Context.MODE_PRIVATE)

    var isOnlyWifi by createBooleanPreference("only_wifi", false)
    var isShowNotification by createBooleanPreference("show_notification", true)
    /**
     * Defaults to two; DownloadConfig reads it as the limit on concurrent downloads.
     */
    var maxTasks by createIntPreference("max_tasks", 2)

    companion object {
        @JvmField
        val settings = Settings()
    }
}
