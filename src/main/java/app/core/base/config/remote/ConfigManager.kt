/*
 * Wraps one JSON object from a config section. A missing section or object gives a scheme with no
 * JSON, and all its getters then return their defaults.
 */
package app.core.base.config.remote

import app.remoteconfig.RemoteConfigManager
import com.google.gson.Gson
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * Reads the app's remote config: a scheme is one object of a config section.
 */
object ConfigManager {

    fun getScheme(section: String, name: String) = Scheme(RemoteConfigManager.getSection(section)?.optJSONObject(name))

    class Scheme(private val json: JSONObject?) {
        // Also returns the default when the value under the key is not a number.
        fun getInt(key: String, default: Int): Int = json?.optInt(key, default) ?: default

        fun <T> getObject(key: String, type: Type, default: T): T? {
            val value = json?.opt(key) ?: return default
            // The raw value is serialised again and parsed by Gson into the given type; a parse
            // failure returns the default.
            return runCatching { Gson().fromJson<T>(value.toString(), type) }.getOrDefault(default)
        }
    }
}
