// Stands in for the remote config SDK's settings builder (server, path, refresh interval).
package app.remoteconfig.options

import android.content.Context

class RemoteConfigOptions(val context: Context, val baseUrl: String, val configPath: String, val refreshInterval: Long)

class RemoteConfigBuilder(private val context: Context) {
    private var baseUrl = ""
    private var configPath = ""
    private var refreshInterval = 0L

    fun setBaseUrl(url: String) = apply { baseUrl = url }
    fun setConfigPath(path: String) = apply { configPath = path }
    fun setRefreshInterval(interval: Long) = apply { refreshInterval = interval }
    fun build() = RemoteConfigOptions(context, baseUrl, configPath, refreshInterval)
}
