/*
 * Callers set the configs, add or load test points, and pick a server with selectServer or
 * setSelectedServer before start; abort may come from any thread. Threads coordinate through
 * volatile flags and copy-on-write lists: running allows one test at a time, aborted stops every
 * loop, and connections lets abort disconnect each open request. Step results return into start's
 * locals and then go to telemetry.
 */
package lib.kit.feature.speedtest

import android.os.Handler
import android.os.Looper
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread
import lib.kit.feature.speedtest.config.SpeedTestConfig
import lib.kit.feature.speedtest.config.TelemetryConfig
import lib.kit.feature.speedtest.server.TestPoint
import org.json.JSONArray

/**
 * A speed test against one HTTP test server: round trips to its ping endpoint give ping and
 * jitter, parallel downloads of its download endpoint and uploads to its upload endpoint give the
 * speeds in Mbps from the bytes moved and the time taken. Steps run in the config's order on a
 * background thread; the listener is called from that thread, but for the server choice and the
 * end, which come on the main thread, where the caller may show them or start the next test.
 */
class SpeedTest {

    interface TestListener {
        fun onDownloadUpdate(dl: Double, progress: Double)
        fun onUploadUpdate(ul: Double, progress: Double)
        fun onPingJitterUpdate(ping: Double, jitter: Double, progress: Double)
        fun onEnd()
        fun onCriticalFailure(msg: String?)
        fun onInfoUpdate(msg: String?)
        fun onServerInfo(serverName: String?, serverLocation: String?)
    }

    interface ServerSelectedListener {
        fun onServerSelected(server: TestPoint?)
    }

    private var config = SpeedTestConfig(org.json.JSONObject())
    private var telemetryConfig = TelemetryConfig(org.json.JSONObject())
    /**
     * Copy-on-write lists let threads iterate while others add points or add and remove
     * connections.
     */
    private val testPoints = CopyOnWriteArrayList<TestPoint>()
    private val connections = CopyOnWriteArrayList<HttpURLConnection>()
    private val main = Handler(Looper.getMainLooper())

    /**
     * Written by the selection thread and read by start on the caller's thread.
     */
    @Volatile
    private var selected: TestPoint? = null

    /**
     * Cleared before onEnd is posted, so a listener may start the next test from onEnd.
     */
    @Volatile
    private var running = false

    @Volatile
    private var aborted = false

    fun setSpeedTestConfig(config: SpeedTestConfig) {
        this.config = config
    }

    fun setTelemetryConfig(config: TelemetryConfig) {
        telemetryConfig = config
    }

    fun addTestPoints(points: Array<TestPoint>) {
        testPoints.addAll(points)
    }

    fun getTestPoints(): List<TestPoint>? = testPoints.toList()

    /** Adds the test points of the JSON list at [url]; false when it cannot be read or is empty. */
    fun loadServerList(url: String): Boolean = try {
        val list = JSONArray(String(request(url, "GET", null), Charsets.UTF_8))
        // TestPoint throws when an entry lacks "server"; the call then returns false, but the
        // entries read before it stay added.
        for (i in 0 until list.length()) testPoints.add(TestPoint(list.getJSONObject(i)))
        list.length() > 0
    } catch (e: Exception) {
        false
    }

    /** Pings every test point once and selects the quickest that answers; null when none does. */
    fun selectServer(listener: ServerSelectedListener) {
        thread(isDaemon = true, name = "speedtest-select") {
            for (point in testPoints) {
                // Points are pinged one after another, once each; a failed ping marks the point
                // -1, so it can never be chosen.
                point.ping = try {
                    roundTrip(point.url(point.pingURL))
                } catch (e: Exception) {
                    -1.0
                }
            }
            // Example: pings of 40, -1 and 25 ms pick the third point; when no point answers, the
            // previous selection stays and the listener gets null.
            val best = testPoints.filter { it.ping >= 0 }.minByOrNull { it.ping }
            if (best != null) selected = best
            main.post { listener.onServerSelected(best) }
        }
    }

    fun setSelectedServer(point: TestPoint) {
        check(!running) { "a test is running" }
        selected = point
    }

    fun start(listener: TestListener) {
        val point = selected ?: throw IllegalStateException("no test point selected")
        check(!running) { "a test is running" }
        running = true
        // An abort that came before start is cleared here and has no effect.
        aborted = false
        thread(isDaemon = true, name = "speedtest") {
            var dl = 0.0
            var ul = 0.0
            var ping = 0.0
            var jitter = 0.0
            try {
                listener.onServerInfo(point.name, point.server)
                // Each character of testOrder is one step, and unknown characters are skipped; the
                // default "P_D_U" pings, pauses, downloads, pauses and uploads.
                for (step in config.testOrder) {
                    if (aborted) break
                    when (step) {
                        'I' -> listener.onInfoUpdate(String(request(point.url(point.getIpURL), "GET", null), Charsets.UTF_8))
                        'P' -> testPing(point, listener).let { ping = it.first; jitter = it.second }
                        'D' -> dl = testDownload(point, listener)
                        'U' -> ul = testUpload(point, listener)
                        '_' -> Thread.sleep(1000)
                    }
                }
                // Telemetry is sent only when every step ran without an abort or an exception.
                if (!aborted) sendTelemetry(point, dl, ul, ping, jitter)
            } catch (e: Exception) {
                // Abort makes open requests fail; those failures are not reported as critical.
                if (!aborted) listener.onCriticalFailure(e.message ?: e.toString())
            } finally {
                running = false
                main.post { listener.onEnd() }
            }
        }
    }

    fun abort() {
        aborted = true
        // Disconnecting makes reads and writes blocked in worker threads throw, so they end before
        // their timeouts.
        connections.forEach { it.disconnect() }
    }

    /** Ping is the quickest round trip; jitter the mean change between consecutive round trips. */
    private fun testPing(point: TestPoint, listener: TestListener): Pair<Double, Double> {
        listener.onPingJitterUpdate(0.0, 0.0, 0.0)
        val count = config.countPing.coerceAtLeast(1)
        val samples = ArrayList<Double>()
        var jitter = 0.0
        for (i in 0 until count) {
            if (aborted) break
            samples.add(roundTrip(point.url(point.pingURL)))
            if (samples.size > 1) {
                // Example: round trips of 30, 50 and 40 ms give ping 30 and jitter (20 + 10) / 2 =
                // 15.
                jitter = (1 until samples.size).sumOf { Math.abs(samples[it] - samples[it - 1]) } / (samples.size - 1)
            }
            listener.onPingJitterUpdate(samples.minOrNull()!!, jitter, (i + 1).toDouble() / count)
        }
        return Pair(samples.minOrNull() ?: 0.0, jitter)
    }

    private fun testDownload(point: TestPoint, listener: TestListener): Double {
        // The chunk size goes to the server as the ckSize query parameter, joined with & when
        // dlURL already carries a query.
        val url = point.url(point.dlURL) + (if (point.dlURL.contains("?")) "&" else "?") + "ckSize=${config.dlChunkSize}"
        return transfer(config.dlStreams, config.timeDlMax, listener::onDownloadUpdate) { moved ->
            val conn = open(url, "GET")
            conn.inputStream.use { input ->
                val buf = ByteArray(64 * 1024)
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    // Bytes count as they arrive, so progress updates include partial downloads;
                    // the worker then repeats the request.
                    moved.addAndGet(n.toLong())
                }
            }
        }
    }

    private fun testUpload(point: TestPoint, listener: TestListener): Double {
        // One random chunk of ulChunkSize MiB (at least 1) is shared by all workers; a size of 1
        // gives 1,048,576 bytes per request.
        val chunk = ByteArray(config.ulChunkSize.coerceAtLeast(1) * 1024 * 1024).also { Random().nextBytes(it) }
        return transfer(config.ulStreams, config.timeUlMax, listener::onUploadUpdate) { moved ->
            val conn = open(point.url(point.ulURL), "POST")
            conn.doOutput = true
            conn.setFixedLengthStreamingMode(chunk.size)
            conn.outputStream.use { out ->
                var off = 0
                while (off < chunk.size) {
                    val n = minOf(64 * 1024, chunk.size - off)
                    out.write(chunk, off, n)
                    off += n
                    moved.addAndGet(n.toLong())
                }
            }
            // A non-2xx answer ends this worker; its error surfaces only if no bytes were moved at
            // all.
            if (conn.responseCode !in 200..299) throw IOException("upload answered ${conn.responseCode}")
            conn.inputStream.use { it.readBytes() }
        }
    }

    /**
     * Runs [streams] workers that repeat [once] until [seconds] have passed, reporting the speed
     * of the bytes moved so far every 200 ms; the result is the final speed in Mbps.
     */
    private fun transfer(
        streams: Int,
        seconds: Int,
        update: (Double, Double) -> Unit,
        once: (AtomicLong) -> Unit
    ): Double {
        update(0.0, 0.0)
        val moved = AtomicLong()
        val limitMs = seconds.coerceAtLeast(1) * 1000L
        val begin = System.nanoTime()
        val elapsedMs = { (System.nanoTime() - begin) / 1_000_000L }
        var error: Exception? = null
        val workers = (1..streams.coerceAtLeast(1)).map {
            thread(isDaemon = true) {
                try {
                    while (!aborted && elapsedMs() < limitMs) once(moved)
                } catch (e: Exception) {
                    if (error == null) error = e
                }
            }
        }
        // Example: 25,000,000 bytes in 2,000 ms give 200,000,000 bits / 2 s = 100 Mbps; elapsed
        // time is at least 1 ms, so there is never a division by zero.
        val speed = { moved.get() * 8 / (elapsedMs().coerceAtLeast(1) / 1000.0) / 1_000_000.0 }
        // Reporting stops at the time limit, on abort, or once every worker has died; progress
        // stays below 1 until the final update.
        while (!aborted && elapsedMs() < limitMs && workers.any { it.isAlive }) {
            Thread.sleep(200)
            update(speed(), (elapsedMs().toDouble() / limitMs).coerceAtMost(0.99))
        }
        val result = speed()
        // Disconnecting first unblocks workers stuck mid-transfer, so the joins below can return.
        connections.forEach { it.disconnect() }
        workers.forEach { it.join() }
        connections.clear()
        // An aborted transfer returns its partial speed without the final update.
        if (aborted) return result
        // Zero bytes counts as a failure: the first worker error, or a generic IOException,
        // reaches start and becomes onCriticalFailure.
        if (moved.get() == 0L) throw error ?: IOException("nothing was transferred")
        update(result, 1.0)
        return result
    }

    private fun sendTelemetry(point: TestPoint, dl: Double, ul: Double, ping: Double, jitter: Double) {
        if (telemetryConfig.telemetryLevel == "disabled" || telemetryConfig.server.isEmpty()) return
        val body = "server=${point.name}&dl=$dl&ul=$ul&ping=$ping&jitter=$jitter"
        // Telemetry errors are swallowed, so they never turn a finished test into a failure.
        try {
            request(telemetryConfig.server + telemetryConfig.path, "POST", body.toByteArray())
        } catch (e: Exception) {
        }
    }

    /** Time in ms of one request and its whole answer. */
    private fun roundTrip(url: String): Double {
        val begin = System.nanoTime()
        request(url, "GET", null)
        // The time covers connecting, sending and reading the whole answer, so it measures an HTTP
        // round trip, not a network-level ping.
        return (System.nanoTime() - begin) / 1_000_000.0
    }

    private fun request(url: String, method: String, body: ByteArray?): ByteArray {
        val conn = open(url, method)
        try {
            if (body != null) {
                conn.doOutput = true
                conn.outputStream.use { it.write(body) }
            }
            if (conn.responseCode !in 200..299) throw IOException("$url answered ${conn.responseCode}")
            return conn.inputStream.use { it.readBytes() }
        } finally {
            // Each request drops its connection from the list when it is done, so abort only
            // reaches live ones.
            connections.remove(conn)
        }
    }

    private fun open(url: String, method: String): HttpURLConnection {
        val sep = if (url.contains("?")) "&" else "?"
        // The r parameter, set to the current nanoTime, makes every URL distinct; with useCaches
        // off, no cached answer is used.
        val conn = URL("$url${sep}r=${System.nanoTime()}").openConnection() as HttpURLConnection
        conn.requestMethod = method
        conn.useCaches = false
        conn.connectTimeout = 5_000
        conn.readTimeout = 10_000
        connections.add(conn)
        return conn
    }
}
