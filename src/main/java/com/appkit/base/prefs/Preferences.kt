/*
 * Stores the browser's flags in its own "browser" preference file, which is fetched from the
 * application on each access.
 */
package com.appkit.base.prefs

import android.content.SharedPreferences
import app.config.PreferenceHolder
import com.zenbenia.logic.VpnApplication

/** The browser's own settings. */
object Preferences : PreferenceHolder {
    override val sharedPreferences: SharedPreferences
        get() = VpnApplication.getApplication().getSharedPreferences("browser", 0)

    /** Whether the user accepted the browser's notice. */
    var agreed by createBooleanPreference("agreed", false)

    var flag by createBooleanPreference("flag", false)

    /**
     * Reads the same stored value as agreed.
     */
    fun isAgreed() = agreed
}
