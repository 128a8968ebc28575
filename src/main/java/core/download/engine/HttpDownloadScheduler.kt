/*
 * Runs one task's HTTP transfer on the downloader's IO scope and keeps its DownloadInfo, database
 * row and listener in step. Each start takes a new run number and cancel raises it, so a transfer
 * from an older run stops writing and its ending is ignored instead of overwriting a later status.
 * transfer resumes from the file's length with a Range request and appends only on a 206 answer.
 * Progress is reported at most every 300 ms while bytes flow, and again on each status change
 * through update.
 */
package core.download.engine

import com.pelvobex.download.db.DownloadDatabase
import com.pelvobex.download.model.NetworkMonitor
import core.download.engine.db.DownloadInfo
import core.download.engine.model.TaskInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads one HTTP task into saveDir/fileName over one connection. A paused or pending task
 * keeps its partial file and resumes with a Range request. Every status change is stored and
 * reported.
 */
class HttpDownloadScheduler(
    private val info: DownloadInfo,
    private val listener: TaskInfoListener,
    private val database: DownloadDatabase
) : IScheduler {
    /**
     * Handle of the running transfer, null once it ends or is cancelled; start reads it to tell a
     * live run from a stale START status.
     */
    @Volatile private var job: Job? = null
    /**
     * Run number: each start and each cancel raises it, and a transfer acts only while its own id
     * still equals it.
     */
    @Volatile private var run = 0
    @Volatile private var startTime = 0L
    /**
     * Bytes in the file so far, a resumed part included; the transfer thread writes it and
     * getTaskInfo reads it.
     */
    @Volatile private var downloaded = 0L

    /**
     * With no fileName, the task key becomes the file's name.
     */
    private val file: File
        get() = File(info.saveDir, info.fileName ?: info.taskKey)

    /** Takes up a task read from the database: its progress is what the file on disk holds. */
    fun restore() {
        downloaded = if (file.exists()) file.length() else 0
    }

    override fun start() {
        // A second start on a running task does nothing. A START status with no job, as read back
        // from the database, goes on to a new run.
        if (info.status == "START" && job != null) return
        // Stops any earlier run first, so only one transfer writes the file.
        cancel()
        // Waits when there is no connection, or when the task is Wi-Fi only and Wi-Fi is off; &&
        // binds tighter than ||.
        if (info.wifiOnly && !NetworkMonitor.isWifi || !NetworkMonitor.isConnected) {
            update("WAIT_NETWORK")
            return
        }
        startTime = System.currentTimeMillis()
        // Taken after cancel raised run, so this id is newer than any earlier transfer's.
        val id = ++run
        // Saved and reported before the job launches, so listeners see START before any progress.
        update("START")
        job = DownloadScope.ioScope().launch {
            try {
                transfer(id)
                // Skipped if the run was cancelled meanwhile, so a paused task is never marked
                // done.
                if (id == run) update("SUCCESS")
            } catch (e: Exception) {
                // Failures of a cancelled run, a cancellation exception included, are dropped.
                if (id != run) return@launch
                DownloadLogger.log("download ${info.taskKey} failed: $e")
                info.errorReason = e.toString()
                // With the network down, the failure becomes WAIT_NETWORK instead of ERROR.
                update(if (NetworkMonitor.isConnected) "ERROR" else "WAIT_NETWORK")
            } finally {
                // Only the current run clears job; an older run must not drop a newer run's
                // handle.
                if (id == run) job = null
            }
        }
    }

    private suspend fun transfer(id: Int) {
        val conn = URL(info.downloadUrl.url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 15000
            conn.readTimeout = 15000
            // Asks for unencoded bytes, so lengths and Range offsets count exactly what is stored
            // in the file.
            conn.setRequestProperty("Accept-Encoding", "identity")
            val from = if (file.exists()) file.length() else 0L
            // Resumes after what is on disk: a 1000-byte file asks for bytes=1000-.
            if (from > 0) conn.setRequestProperty("Range", "bytes=$from-")
            val code = conn.responseCode
            if (code != 200 && code != 206) throw java.io.IOException("HTTP $code")
            // Only a 206 carries the rest. A 200 is the whole file, which then overwrites the
            // partial one from byte 0.
            val append = code == 206
            downloaded = if (append) from else 0
            // The total is set once. On a 206 the body is only the rest, so 1000 bytes on disk
            // plus a 4000-byte body give 5000.
            if (info.contentLength <= 0 && conn.contentLengthLong > 0) {
                info.contentLength = if (append) from + conn.contentLengthLong else conn.contentLengthLong
            }
            // Keeps only the type: "video/mp4; codecs=x" gives "video/mp4".
            conn.contentType?.let { info.mimeType = it.substringBefore(';').trim() }
            file.parentFile?.mkdirs()
            var lastReport = 0L
            conn.inputStream.use { input ->
                FileOutputStream(file, append).use { out ->
                    val buffer = ByteArray(16 * 1024)
                    // Stops when the coroutine is cancelled or when a newer run has started.
                    while (kotlin.coroutines.coroutineContext.isActive && id == run) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        // Written under the lock cancel() takes: once a pause returns, nothing more is written.
                        if (!synchronized(this) { (id == run).also { if (it) out.write(buffer, 0, n) } }) break
                        downloaded += n
                        val now = System.currentTimeMillis()
                        // Reports at most every 300 ms, so a fast transfer doesn't flood the
                        // listener.
                        if (now - lastReport >= 300) {
                            lastReport = now
                            listener.onTaskInfo(getTaskInfo())
                        }
                    }
                }
            }
            // A body that ends short of the known total is a failure, so the catch in start marks
            // ERROR or WAIT_NETWORK instead of SUCCESS.
            if (id == run && info.contentLength > 0 && downloaded < info.contentLength) {
                throw java.io.IOException("connection closed at $downloaded of ${info.contentLength}")
            }
            // With no length ever given, the bytes received become the total.
            if (id == run && info.contentLength <= 0) info.contentLength = downloaded
        } finally {
            conn.disconnect()
        }
    }

    private fun cancel() {
        // Raised under the same lock as the write, so once cancel returns, the old run's next
        // write check fails.
        synchronized(this) { run++ }
        // The loop may still sit in a blocking read; the run check stops it once that read
        // returns.
        job?.cancel()
        job = null
    }

    /**
     * Every status change passes through here. The row is saved before listeners hear, so a
     * listener reading the database sees the new status.
     */
    private fun update(status: String) {
        info.status = status
        info.updateTime = System.currentTimeMillis()
        database.downloadInfoDao().save(info)
        listener.onTaskInfo(getTaskInfo())
    }

    override fun pause() {
        cancel()
        update("PAUSE")
    }

    override fun markPending() {
        cancel()
        update("PENDING")
    }

    override fun delete(deleteFile: Boolean) {
        cancel()
        // Runs after the transfer is stopped. The file is removed only when deleteFile is set.
        database.downloadInfoDao().deleteByTaskKey(info.taskKey)
        if (deleteFile && file.exists()) file.delete()
    }

    /**
     * Stops the transfer with no status change and no database write.
     */
    override fun release() {
        cancel()
    }

    /**
     * Progress comes from the live counter, not the database.
     */
    override fun getTaskInfo(): TaskInfo = TaskInfo.from(info, startTime, downloaded)

    override fun getStatus(): String = info.status

    override fun getFileName(): String? = info.fileName
}
