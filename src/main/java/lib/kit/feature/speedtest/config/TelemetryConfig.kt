/*
 * The defaults, "disabled" and an empty server, send nothing; server and path are joined as they
 * are, so any slash between them has to come from the values.
 */
package lib.kit.feature.speedtest.config

import org.json.JSONObject

/**
 * Where a finished test's figures are reported (asset TelemetryConfig.json): [telemetryLevel]
 * "disabled" sends nothing; otherwise the figures are posted to [server] + [path].
 */
class TelemetryConfig(json: JSONObject) {
    val telemetryLevel: String = json.optString("telemetry_level", "disabled")
    val server: String = json.optString("server", "")
    val path: String = json.optString("path", "")
}
