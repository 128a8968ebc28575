/*
 * A thin wrapper over the app_preferences file in which each member reads or writes one key.
 * Missing keys give empty sets or null instead of failing.
 */
package core.data.source.local

import android.content.Context
import android.content.SharedPreferences
import com.zenbenia.logic.VpnApplication

/**
 * The app's own settings of the per-app VPN: the apps kept out of the VPN, the torrent apps found
 * on the device and the recently opened apps (a JSON array of package names).
 */
object AppPreferences {
    /**
     * Fetched on each use instead of being kept.
     */
    private val prefs: SharedPreferences
        get() = VpnApplication.getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    /**
     * Writes use apply, so they reach disk in the background while a read right after already sees
     * the new set.
     */
    var blockedApps: Set<String>
        get() = prefs.getStringSet("blocked_apps", null) ?: emptySet()
        set(value) = prefs.edit().putStringSet("blocked_apps", value).apply()

    /**
     * Nothing in this object writes torrent_pkgs; a missing key gives an empty set.
     */
    fun getTorrentPkgs(): Set<String> = prefs.getStringSet("torrent_pkgs", null) ?: emptySet()

    /**
     * Null until setRecommendApp has stored a value.
     */
    fun getRecommendAppList(): String? = prefs.getString("recommend_apps", null)

    fun setRecommendApp(json: String) = prefs.edit().putString("recommend_apps", json).apply()
}
