/*
 * A subclass names its group and file once; every preference access looks that file up again
 * through ConfigStore, and booleanPref is a short form of createBooleanPreference.
 */
package lib.base.kit.util

import android.content.SharedPreferences
import app.config.PreferenceHolder
import app.core.storage.prefs.ConfigStore

/**
 * Base of a component whose settings sit in the ConfigStore file of its group and name.
 */
abstract class BaseTaggedLogger(private val name: String, private val group: String) : PreferenceHolder {
    override val sharedPreferences: SharedPreferences
        get() = ConfigStore.getPrefs(group, name)

    fun booleanPref(key: String, default: Boolean) = createBooleanPreference(key, default)
}
