/*
 * Both getters are declared nullable, but they fall back to an empty string when the app_list
 * section is missing, so callers can test for emptiness.
 */
package core.data.source.remote.config

import app.remoteconfig.RemoteConfigManager

/**
 * The app-list entries of the remote config (section "app_list"): the operation apps shown in
 * the app list and the recommended ones, each a JSON array; empty while none is kept.
 */
object RemoteConfig {
    fun getString(): String? = RemoteConfigManager.getSection("app_list")?.optString("operation_apps") ?: ""

    fun getRecommendApp(): String? = RemoteConfigManager.getSection("app_list")?.optString("recommend_apps") ?: ""
}
