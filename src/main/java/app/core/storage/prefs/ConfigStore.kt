/*
 * Maps a group and a name to one private preferences file of the app, so equal pairs always reach
 * the same store.
 */
package app.core.storage.prefs

import android.content.Context
import android.content.SharedPreferences
import com.zenbenia.logic.VpnApplication

/**
 * Named preference stores, one file a group and name (e.g. group "buss", name "ad").
 */
object ConfigStore {
    fun getPrefs(group: String, name: String): SharedPreferences =
        VpnApplication.getApplication().getSharedPreferences("${group}_$name", Context.MODE_PRIVATE)
}
