/*
 * Only "server" is required: getString throws JSONException when it is missing, while the endpoint
 * paths default to empty strings.
 */
package lib.kit.feature.speedtest.server

import org.json.JSONObject

/**
 * One test server of the list (asset ServerList.json or the remote list): its base address and
 * the paths of its download, upload, ping and address-info endpoints, relative to [server].
 * [ping] is the latency found while choosing a server, -1 until measured or when it did not answer.
 */
class TestPoint(json: JSONObject) {
    val name: String = json.optString("name")
    val server: String = json.getString("server")
    val dlURL: String = json.optString("dlURL")
    val ulURL: String = json.optString("ulURL")
    val pingURL: String = json.optString("pingURL")
    val getIpURL: String = json.optString("getIpURL")

    /**
     * Volatile because the selection thread writes it while other threads may read it.
     */
    @Volatile
    var ping: Double = -1.0

    /**
     * Adds a slash only when neither side has one: "host" and "ping" give "host/ping".
     */
    fun url(path: String): String = if (server.endsWith("/") || path.startsWith("/")) server + path else "$server/$path"

    override fun toString(): String = "TestPoint($name, $server, ping=$ping)"
}
