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
    private var options: RemoteConfigOptions? = null

    @JvmStatic
    fun init(options: RemoteConfigOptions) {
        this.options = options
        store = options.context.getSharedPreferences("remote_config", Context.MODE_PRIVATE)
    }

    /** Reads the sections kept on the device again. */
    @JvmStatic
    fun reload() {
        options?.let { init(it) }
    }

    @JvmStatic
    fun getSection(name: String): JSONObject? = store?.getString(name, null)?.let { JSONObject(it) }
}
