/*
 * Calls the rewards server over HttpURLConnection. Each call adds this install's user id to the
 * query and parses a 200 reply into a JSONObject. Reads of the server time and invites return
 * parsed objects. report sends one record field on a single background thread, so writes go out
 * one at a time in the order made.
 */
package core.base.common.data.remote

import android.content.Context
import com.zenbenia.logic.R
import com.zenbenia.logic.VpnApplication
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.Executors

/**
 * The rewards server's API (its address is the setting rewards_api_url): server time, the user's
 * invitees, invite binding and the record of the user's credits, spins and sign-ins. Calls block;
 * callers run them off the main thread. A failed call gives null.
 */
object ApiRepository {
    class ServerTime(val time: Long)
    class InviteList(val time: Long, val data: List<String>?)

    private val reporter = Executors.newSingleThreadExecutor()

    /** This install's id on the rewards server. */
    val userId: String
        get() {
            // The id is made on first read and stored in the rewards preferences, so every later
            // call reuses it.
            val prefs = VpnApplication.getApplication().getSharedPreferences("rewards", Context.MODE_PRIVATE)
            return prefs.getString("user_id", null) ?: UUID.randomUUID().toString().also {
                prefs.edit().putString("user_id", it).apply()
            }
        }

    fun getServerTime(): ServerTime? = request("GET", "time")?.let { ServerTime(it.getLong("time")) }

    fun getInviteList(): InviteList? = request("GET", "invites")?.let { json ->
        val list = json.optJSONArray("data")
        // A missing data array gives a null list, not an empty one.
        InviteList(json.getLong("time"), list?.let { a -> (0 until a.length()).map { a.getString(it) } })
    }

    /** Hands one field of the user's record to the server, in the background. */
    fun report(field: String, value: Int) {
        // Returns at once, and the reply or any failure is dropped.
        reporter.execute { request("POST", "user", mapOf("field" to field, "value" to value.toString())) }
    }

    fun request(method: String, path: String, params: Map<String, String> = emptyMap()): JSONObject? = try {
        // The user id goes in last, so a params entry named user is replaced by it: field credits
        // and value 5 give field=credits&value=5&user=<id>.
        val query = (params + ("user" to userId)).entries.joinToString("&") {
            it.key + "=" + URLEncoder.encode(it.value, "UTF-8")
        }
        val base = VpnApplication.getApplication().getString(R.string.rewards_api_url)
        // Parameters always go in the query string, for POST too, and no body is written.
        val conn = URL("$base/$path?$query").openConnection() as HttpURLConnection
        conn.requestMethod = method
        conn.connectTimeout = 5000
        conn.readTimeout = 5000
        try {
            // Any status other than 200 gives null; the connection is closed either way.
            if (conn.responseCode == 200) JSONObject(conn.inputStream.bufferedReader().readText()) else null
        } finally {
            conn.disconnect()
        }
    } catch (e: Exception) {
        // Network, URL and reply-parsing errors inside this call all end here as null.
        null
    }
}
