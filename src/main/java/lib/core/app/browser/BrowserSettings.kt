/*
 * Both switches live in the application's private "browser" preferences file and start enabled;
 * the file is fetched again on every read or write.
 */
package lib.core.app.browser

import android.content.SharedPreferences
import app.config.PreferenceHolder
import com.zenbenia.logic.VpnApplication

/** What the browser's home page shows: hot sites and most-visited sites. */
object BrowserSettings : PreferenceHolder {
    override val sharedPreferences: SharedPreferences
        get() = VpnApplication.getApplication().getSharedPreferences("browser", 0)

    var isHotSitesEnabled by createBooleanPreference("hot_sites", true)

    var isMostVisitedEnabled by createBooleanPreference("most_visited", true)
}
