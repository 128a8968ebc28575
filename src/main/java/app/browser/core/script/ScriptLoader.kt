/*
 * Fetches per-site analyzer info and script text by blocking HTTP GET requests to a server address
 * read from resources, and reads the bridge script from the app's assets. Every network or parse
 * failure ends as null, so callers see either data or nothing. All calls block and must run off
 * the main thread.
 */
package app.browser.core.script

import android.content.Context
import android.net.Uri
import app.browser.core.model.AnalyzerInfo
import com.lib.browser.R
import com.zenbenia.logic.VpnApplication
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Gets the analyzer of a site from the analyzer server (the setting browser_analyzer_url): which
 * script analyzes its pages, and the script itself. The bridge script the analyzers report through
 * ships with the app.
 */
object ScriptLoader {

    /**
     * Read from resources on every access, so the value is never cached.
     */
    private val server: String
        get() = VpnApplication.getApplication().getString(R.string.browser_analyzer_url)

    /**
     * Reads the whole asset on every call, with no caching.
     */
    fun bridgeScript(): String =
        VpnApplication.getApplication().assets.open("browser_bridge.js").bufferedReader().use { it.readText() }

    /** The analyzer for the page's site, or null when the server has none or can't be reached. */
    fun fetchInfo(url: String): AnalyzerInfo? {
        // The page address is URI-encoded into the query, so characters such as & in it cannot
        // split the parameter.
        val json = get("$server/check?url=" + Uri.encode(url)) ?: return null
        return runCatching {
            val o = JSONObject(json)
            // A missing key throws inside runCatching and gives null. A missing or empty user
            // agent becomes null, and a missing supported flag becomes false.
            AnalyzerInfo(o.getString("key"), o.optString("user_agent").ifEmpty { null }, o.optBoolean("supported"))
        }.getOrNull()
    }

    fun loadScript(context: Context, info: AnalyzerInfo): String? = get("$server/script?key=" + Uri.encode(info.key()))

    private fun get(address: String): String? = try {
        val connection = URL(address).openConnection() as HttpURLConnection
        // Each timeout applies to its own phase, so one request can take up to about 10 seconds.
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        try {
            // Only status 200 yields a body, and the connection is disconnected whether or not
            // reading succeeds.
            if (connection.responseCode == 200) connection.inputStream.bufferedReader().use { it.readText() } else null
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        null
    }
}
