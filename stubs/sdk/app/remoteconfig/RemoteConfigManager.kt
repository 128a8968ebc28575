// Stands in for the remote config SDK. The real one fetches the app's config sections from
// baseUrl + configPath every refreshInterval and keeps them on the device; the config server is
// outside and is not reached, so this one serves the sections already kept on the device
// (preferences "remote_config": one JSON object a section, under the section's name).
package app.remoteconfig

import android.content.Context
import android.content.SharedPreferences
import app.remoteconfig.options.RemoteConfigOptions
import org.json.JSONObject

object RemoteConfigManager {
    private var store: SharedPreferences? = null

    @JvmStatic
    fun init(options: RemoteConfigOptions) {
        store = options.context.getSharedPreferences("remote_config", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getSection(name: String): JSONObject? = store?.getString(name, null)?.let { JSONObject(it) }
}
