/*
 * Defines the Room database that stores download records, per-thread progress rows, BT resume
 * data, metadata and cache spans, and hands out one instance per database file path. getInstance
 * turns an optional folder into a path and builds the database on the first request for that path.
 * It registers three migrations that chain schema 1 up to 4, then caches the instance in a map so
 * later calls for the same path share it. Room runs the migrations in order when it opens an older
 * file. The first two add columns and recreate DbBtResumeData. The third rebuilds DbTaskThread
 * with two new columns and a wider primary key, carrying the old rows through a JSON file in
 * filesDir.
 */
package com.pelvobex.download.db

import android.database.Cursor
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import core.logging.library.android.util.AppLogger
import sdk.common.core.io.FileHelper
import app.common.CommonEnv
import sdk.common.env.base.utils.GsonUtils
import downloader.core.storage.dao.BtResumeDataDao
import downloader.core.storage.dao.CacheDlSpanDao
import sdk.download.data.db.DbBtResumeData
import sdk.download.data.db.DbCacheDlSpan
import sdk.download.data.db.DbDownloadInfo
import sdk.download.data.db.DbMetadataInfo
import sdk.download.data.db.DbTaskThread
import downloader.core.storage.dao.DownloadInfoDao
import downloader.core.storage.dao.MetadataInfoDao
import downloader.core.storage.dao.TaskThreadDao
import java.io.File

/**
 * The version must equal the end version of the last migration registered in getInstance (4 here);
 * Room looks for a chain of migrations from a file's stored version up to this number when it
 * opens the file.
 */
@Database(
    entities = [DbDownloadInfo::class, DbTaskThread::class, DbBtResumeData::class, DbMetadataInfo::class, DbCacheDlSpan::class],
    version = 4
)
abstract class DownloadDatabase : RoomDatabase() {
    companion object {
        private const val DATABASE_NAME = "download_database"

        /**
         * Cache keyed by the resolved database path; it is only read and written inside the
         * synchronized getInstance, so each path gets at most one built instance per process.
         */
        private val dbMap = HashMap<String, DownloadDatabase>()

        // 迁移失败时捕获异常并记录日志，避免出现闪退问题
        private val migrate_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    database.execSQL("ALTER TABLE DbDownloadInfo ADD COLUMN `download_source` TEXT")
                } catch (e: Exception) {
                    AppLogger.log(TAG, "migrate_1_2 error $e")
                }
            }
        }

        /**
         * One catch covers all three statements, so if the ALTER throws (for instance because
         * referrer already exists) the DROP and CREATE after it are skipped and only a log line is
         * written.
         */
        private val migrate_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    database.execSQL("ALTER TABLE DbDownloadInfo ADD COLUMN `referrer` TEXT")
                    // DbBtResumeData is dropped rather than altered, so any stored resume data is
                    // discarded and the table comes back empty with task_key as its primary key.
                    database.execSQL("DROP TABLE IF EXISTS DbBtResumeData")
                    database.execSQL("CREATE TABLE IF NOT EXISTS DbBtResumeData (`task_key` TEXT NOT NULL, `resume_data` BLOB NOT NULL, PRIMARY KEY(`task_key`))")
                } catch (e: Exception) {
                    AppLogger.log(TAG, "migrate_2_3 error $e")
                }
            }
        }

        /**
         * Unlike the two earlier migrations this one has no catch around its body, so an exception
         * propagates to Room and opening the database fails.
         */
        private val migrate_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 收集旧的线程数据
                val backupKey = "DbTaskThread"
                val oldThreadsBackup = mutableListOf<DbTaskThread>()
                val filesDir = CommonEnv.getContext().filesDir
                if (!filesDir.exists()) {
                    filesDir.mkdirs()
                }
                // 备份文件存在时说明上次迁移未完成，直接使用备份数据
                val backupFile = File(filesDir, "${backupKey}.backup")
                if (backupFile.exists()) {
                    val json = backupFile.readText()
                    // These rows were read from the old-schema table by an earlier attempt, so
                    // they are used even though the table itself may by now be dropped or rebuilt.
                    oldThreadsBackup.addAll(GsonUtils.parseJsonList(json, DbTaskThread::class.java))
                } else {
                    // getColumnIndexOrThrow throws if any of the six expected columns is missing,
                    // which aborts the migration before anything is dropped or written.
                    var oldCursor : Cursor? = null
                    try {
                        oldCursor = database.query("SELECT * FROM $backupKey")
                        val taskKeyIndex = oldCursor.getColumnIndexOrThrow("task_key")
                        val positionIndex = oldCursor.getColumnIndexOrThrow("position")
                        val lengthIndex = oldCursor.getColumnIndexOrThrow("length")
                        val readyLenIndex = oldCursor.getColumnIndexOrThrow("ready_len")
                        val timeIndex = oldCursor.getColumnIndexOrThrow("time")
                        val retryCountIndex = oldCursor.getColumnIndexOrThrow("retry_count")

                        while (oldCursor.moveToNext()) {
                            val taskKey = oldCursor.getString(taskKeyIndex)
                            val position = oldCursor.getLong(positionIndex)
                            val length = oldCursor.getLong(lengthIndex)
                            val readyLen = oldCursor.getLong(readyLenIndex)
                            val time = oldCursor.getLong(timeIndex)
                            val retryCount = oldCursor.getInt(retryCountIndex)

                            // The old table has no ext_url or ext_filename columns, so every
                            // migrated row gets empty strings for them; an old row ("a", position
                            // 0) is therefore keyed ("a", 0, "") in the new table.
                            val newDownloadInfo = DbTaskThread(
                                taskKey = taskKey,
                                position = position,
                                length = length,
                                readyLen = readyLen,
                                time = time,
                                retryCount = retryCount,
                                extUrl = "",
                                extFilename = ""
                            )
                            oldThreadsBackup.add(newDownloadInfo)
                        }
                    } finally {
                        oldCursor?.close()
                    }

                    if (oldThreadsBackup.isNotEmpty()) {
                        // The backup is written before the table is dropped and only when rows were
                        // read; an empty table leaves no backup file.
                        backupFile.writeText(GsonUtils.toJson(oldThreadsBackup))
                    }
                }

                // The table is dropped and recreated rather than altered because its primary key
                // changes to (task_key, position, ext_url), and SQLite's ALTER TABLE cannot change
                // a primary key.
                database.execSQL("DROP TABLE IF EXISTS $backupKey")
                database.execSQL("CREATE TABLE IF NOT EXISTS `$backupKey` (`task_key` TEXT NOT NULL, `position` INTEGER NOT NULL, `length` INTEGER NOT NULL, `ready_len` INTEGER NOT NULL, `time` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, `ext_url` TEXT NOT NULL, `ext_filename` TEXT NOT NULL, PRIMARY KEY(`task_key`, `position`, `ext_url`))")

                if (oldThreadsBackup.isNotEmpty()) {
                    try {
                        database.beginTransaction()
                        // With INSERT OR REPLACE, rows that collide on the new key overwrite one
                        // another and the later row in the list wins. The whole batch runs in one
                        // transaction, so a failure rolls back every insert and the backup file
                        // stays for the next attempt.
                        val stmt: SupportSQLiteStatement =
                            database.compileStatement("INSERT OR REPLACE INTO `DbTaskThread` (`task_key`,`position`,`length`,`ready_len`,`time`,`retry_count`, `ext_url`, `ext_filename`) VALUES (?,?,?,?,?,?,?,?)")
                        for (x in oldThreadsBackup) {
                            stmt.bindString(1, x.taskKey)
                            stmt.bindLong(2, x.position)
                            stmt.bindLong(3, x.length)
                            stmt.bindLong(4, x.readyLen)
                            stmt.bindLong(5, x.time)
                            stmt.bindLong(6, x.retryCount.toLong())
                            stmt.bindString(7, x.extUrl)
                            stmt.bindString(8, x.extFilename)
                            stmt.executeInsert()
                        }
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                }
                // Control only reaches this point once the inserts have committed; if anything
                // above threw, the file survives and the next attempt takes the backup branch at
                // the top.
                if (backupFile.exists()) {
                    backupFile.delete()
                }
            }
        }

        /**
         * Synchronized on the companion so two threads asking for the same path cannot both build
         * a database. A null folder yields the bare name, which Room places in the app's default
         * database directory. A folder /data/x yields /data/x/download_database, and the folder is
         * created first if it is missing.
         */
        @Synchronized
        fun getInstance(databaseFolder: File?): DownloadDatabase {
            val databasePath: String = if (databaseFolder != null) {
                if (!databaseFolder.exists()) {
                    FileHelper.createDir(databaseFolder, CommonEnv.getContext())
                }
                val f = File(databaseFolder, DATABASE_NAME)
                f.path ?: DATABASE_NAME
            } else {
                DATABASE_NAME
            }
            var database = dbMap[databasePath]
            if (database == null) {
                database = Room.databaseBuilder(
                    CommonEnv.getContext(),
                    DownloadDatabase::class.java,
                    databasePath
                )
                    .addMigrations(migrate_1_2, migrate_2_3, migrate_3_4)
                    .build()
                dbMap[databasePath] = database
            }
            return database
        }

        private const val TAG = "DownloadDatabase"
    }

    /**
     * Room generates the implementations of these DAO accessors from the abstract declarations.
     */
    abstract fun downloadInfoDao(): DownloadInfoDao

    abstract fun taskThreadDao(): TaskThreadDao

    abstract fun dbBtResumeDataDao(): BtResumeDataDao
    abstract fun metadataInfoDao(): MetadataInfoDao
    abstract fun cacheDlSpanDao(): CacheDlSpanDao
}
