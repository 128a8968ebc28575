/*
 * Backs each preference property with the app's private "user_prefs" file, which is looked up from
 * the application on every access.
 */
package com.app.core.prefs

import android.content.Context
import android.content.SharedPreferences
import app.config.PreferenceHolder
import com.zenbenia.logic.VpnApplication

/** The user's marks on the reward pages. */
object UserPrefs : PreferenceHolder {
    override val sharedPreferences: SharedPreferences
        get() = VpnApplication.getApplication().getSharedPreferences("user_prefs", Context.MODE_PRIVATE)

    /** Whether the lucky wheel has been opened once. */
    var turntableOpened by createBooleanPreference("turntable_opened", false)
}
