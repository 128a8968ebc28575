/*
 * Reads and writes download records straight through the Room database's SQLite helper, using raw
 * SQL. save turns a DownloadInfo into one row and replaces any row it clashes with. query runs a
 * select, and read maps each cursor row back, rebuilding the Ext fields from the JSON column.
 */
package downloader.core.storage.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.google.gson.Gson
import core.download.engine.db.DownloadInfo
import core.download.engine.model.DownloadUrl

interface DownloadInfoDao {
    fun getByStatus(vararg status: String): List<DownloadInfo>?
    fun getByTaskKey(taskKey: String): DownloadInfo?
    fun deleteByTaskKey(taskKey: String)
    fun save(info: DownloadInfo)
}

/**
 * Maps the engine's DownloadInfo to the v4 DbDownloadInfo row: status is `state`, mimeType
 * `content_type`, saveDir `file_dir`; extra and the Wi-Fi, eTag and sha1 fields go to
 * `ext_info_data` as JSON.
 */
class DownloadInfoDaoImpl(private val db: RoomDatabase) : DownloadInfoDao {
    /**
     * Gson stores these by field name. Renaming one changes the JSON key, and rows written before
     * the change read it as its default.
     */
    private class Ext(val extra: String?, val wifiOnly: Boolean, val wifiOnlyLimit: Long, val eTag: String?, val sha1: String?)

    private val gson = Gson()

    /**
     * One ? per status, bound in order; rows come back newest create_time first.
     */
    override fun getByStatus(vararg status: String): List<DownloadInfo>? = query(
        "SELECT * FROM DbDownloadInfo WHERE state IN (${status.joinToString(",") { "?" }}) ORDER BY create_time DESC",
        *status
    )

    /**
     * Only the first matching row is returned.
     */
    override fun getByTaskKey(taskKey: String): DownloadInfo? =
        query("SELECT * FROM DbDownloadInfo WHERE task_key = ?", taskKey).firstOrNull()

    override fun deleteByTaskKey(taskKey: String) {
        /**
         * Deletes every row with that key; finding none is not an error.
         */
        db.openHelper.writableDatabase.delete("DbDownloadInfo", "task_key = ?", arrayOf(taskKey))
    }

    override fun save(info: DownloadInfo) {
        val values = ContentValues().apply {
            put("task_key", info.taskKey)
            put("url", info.downloadUrl.url)
            put("file_dir", info.saveDir)
            // A null fileName is stored as an empty string, so it reads back as that rather than
            // null.
            put("file_name", info.fileName ?: "")
            put("thread_count", info.threadCount)
            // This column and the retry, duration and range columns get fixed zeros, which
            // overwrite what an earlier save of the row held.
            put("part_support", 0)
            put("state", info.status)
            put("content_length", info.contentLength)
            put("content_type", info.mimeType)
            put("error_code", info.errorCode)
            put("error_reason", info.errorReason)
            put("create_time", info.createTime)
            put("update_time", info.updateTime)
            put("retry_count", 0)
            put("download_duration", 0)
            put("request_range_align", 0)
            put("request_range_length", 0)
            put("ext_info_data", gson.toJson(Ext(info.extra, info.wifiOnly, info.wifiOnlyLimit, info.eTag, info.sha1)))
        }
        // CONFLICT_REPLACE deletes a clashing row and inserts this one, so save both creates and
        // updates.
        db.openHelper.writableDatabase.insert("DbDownloadInfo", SQLiteDatabase.CONFLICT_REPLACE, values)
    }

    /**
     * use closes the cursor even when read throws; no rows give an empty list.
     */
    private fun query(sql: String, vararg args: String): List<DownloadInfo> =
        db.openHelper.readableDatabase.query(SimpleSQLiteQuery(sql, args)).use { c ->
            val list = ArrayList<DownloadInfo>()
            while (c.moveToNext()) list.add(read(c))
            list
        }

    private fun read(c: Cursor): DownloadInfo {
        // getColumnIndexOrThrow throws if the table has no such column.
        fun str(name: String) = c.getString(c.getColumnIndexOrThrow(name))
        fun long(name: String) = c.getLong(c.getColumnIndexOrThrow(name))
        // A null JSON column gives a null ext. Then wifiOnly is false, wifiOnlyLimit is -1 and the
        // text fields are null.
        val ext = str("ext_info_data")?.let { gson.fromJson(it, Ext::class.java) }
        return DownloadInfo(
            str("task_key"), DownloadUrl(str("url")), str("file_dir"), str("file_name"),
            long("thread_count").toInt(), long("create_time"), long("update_time"),
            ext?.wifiOnly ?: false, ext?.wifiOnlyLimit ?: -1, ext?.extra, ext?.eTag, ext?.sha1
        ).apply {
            status = str("state")
            mimeType = str("content_type")
            contentLength = long("content_length")
            // Stored as an integer and narrowed to Int.
            errorCode = long("error_code").toInt()
            errorReason = str("error_reason")
        }
    }
}
