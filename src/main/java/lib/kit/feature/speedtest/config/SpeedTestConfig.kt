/*
 * Each field falls back to its default when its key is missing, so an empty object gives order
 * "P_D_U", 10 pings, 10 s per transfer and 3 streams each way.
 */
package lib.kit.feature.speedtest.config

import org.json.JSONObject

/**
 * How a speed test runs (asset SpeedtestConfig.json): the order of its steps in [testOrder]
 * (I = address info, P = ping and jitter, D = download, U = upload, _ = a short pause), the ping
 * count, and each transfer's streams, time limit (s) and chunk size (MiB).
 */
class SpeedTestConfig(json: JSONObject) {
    val testOrder: String = json.optString("test_order", "P_D_U")
    val countPing: Int = json.optInt("count_ping", 10)
    val timeDlMax: Int = json.optInt("time_dl_max", 10)
    val timeUlMax: Int = json.optInt("time_ul_max", 10)
    val dlStreams: Int = json.optInt("dl_streams", 3)
    val ulStreams: Int = json.optInt("ul_streams", 3)
    /**
     * Sent to the server as the ckSize query parameter.
     */
    val dlChunkSize: Int = json.optInt("dl_ck_size", 20)
    val ulChunkSize: Int = json.optInt("ul_ck_size", 1)
}
