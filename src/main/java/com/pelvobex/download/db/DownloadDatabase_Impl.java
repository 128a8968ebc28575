/*
 * Defines the concrete Room database that owns five tables of download state, keyed by task_key.
 * createOpenHelper hands Room a delegate that creates, drops and validates those tables at schema
 * version 4 and stamps an identity hash into room_master_table. Room calls the delegate on open to
 * decide whether to create, migrate or reject the file. The invalidation tracker watches the same
 * five table names. clearAllTables empties every table in one transaction. Each DAO accessor
 * lazily builds one DAO bound to this database and caches it in a volatile field shared across
 * threads.
 */
package com.pelvobex.download.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import downloader.core.storage.dao.BtResumeDataDao;
import downloader.core.storage.dao.BtResumeDataDaoImpl;
import downloader.core.storage.dao.CacheDlSpanDao;
import downloader.core.storage.dao.CacheDlSpanDaoImpl;
import downloader.core.storage.dao.DownloadInfoDao;
import downloader.core.storage.dao.DownloadInfoDaoImpl;
import downloader.core.storage.dao.MetadataInfoDao;
import downloader.core.storage.dao.MetadataInfoDaoImpl;
import downloader.core.storage.dao.TaskThreadDao;
import downloader.core.storage.dao.TaskThreadDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")//泛型检查
public final class DownloadDatabase_Impl extends DownloadDatabase {
    /**
     * Cached DAO, null until cacheDlSpanDao first runs; volatile so a thread that sees it non-null
     * without taking the lock also sees the fully built object. The four fields below follow the
     * same rule for their own accessors.
     */
    private volatile CacheDlSpanDao _dbCacheDlSpanDao;

    /**
     * Filled lazily by taskThreadDao.
     */
    private volatile TaskThreadDao _dbTaskThreadDao;

    /**
     * Filled lazily by metadataInfoDao.
     */
    private volatile MetadataInfoDao _dbMetadataInfoDao;

    /**
     * Filled lazily by downloadInfoDao.
     */
    private volatile DownloadInfoDao _dbDownloadInfoDao;

    /**
     * Filled lazily by dbBtResumeDataDao.
     */
    private volatile BtResumeDataDao _dbBtResumeDataDao;

    /**
     * Builds the delegate, wraps it in a RoomOpenHelper together with the expected identity hash,
     * then asks the configured factory for the real SQLite helper; the schema is not touched until
     * the helper's database is first opened.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 4 is compared with the file's stored version; a different value makes Room run
        // migrations or, if allowed, dropAllTables followed by createAllTables. The first hash
        // passed after the delegate must equal the one written into room_master_table, or an
        // opened file is rejected.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // A span row is unique per task, file and offset in that file, so two spans of one
                // task that start at the same pos_in_file of the same file collide on insert.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DbCacheDlSpan` (`task_key` TEXT NOT NULL, `file_path` TEXT NOT NULL, `pos_in_file` INTEGER NOT NULL, `pos_in_task` INTEGER NOT NULL, `span_length` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`task_key`, `file_path`, `pos_in_file`))");
                // ext_url is part of the key, so one task can hold several rows at the same
                // position as long as their URLs differ.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DbTaskThread` (`task_key` TEXT NOT NULL, `position` INTEGER NOT NULL, `length` INTEGER NOT NULL, `ready_len` INTEGER NOT NULL, `time` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, `ext_url` TEXT NOT NULL, `ext_filename` TEXT NOT NULL, PRIMARY KEY(`task_key`, `position`, `ext_url`))");
                // At most one metadata row per task; ext is the only nullable column here.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DbMetadataInfo` (`task_key` TEXT NOT NULL, `redirect_url` TEXT NOT NULL, `content_length` INTEGER NOT NULL, `content_type` TEXT NOT NULL, `ext` TEXT, PRIMARY KEY(`task_key`))");
                // One row per task; error_reason, ext_info_data, download_source and referrer are
                // the only nullable columns, all others need a value on every insert.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DbDownloadInfo` (`task_key` TEXT NOT NULL, `url` TEXT NOT NULL, `file_dir` TEXT NOT NULL, `file_name` TEXT NOT NULL, `thread_count` INTEGER NOT NULL, `part_support` INTEGER NOT NULL, `state` TEXT NOT NULL, `content_length` INTEGER NOT NULL, `content_type` TEXT NOT NULL, `error_code` INTEGER NOT NULL, `error_reason` TEXT, `create_time` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, `download_duration` INTEGER NOT NULL, `request_range_align` INTEGER NOT NULL, `request_range_length` INTEGER NOT NULL, `ext_info_data` TEXT, `download_source` TEXT, `referrer` TEXT, PRIMARY KEY(`task_key`))");
                // At most one resume blob per task, and the blob itself may not be NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `DbBtResumeData` (`task_key` TEXT NOT NULL, `resume_data` BLOB NOT NULL, PRIMARY KEY(`task_key`))");
                // Room reads this table on later opens to check that the file's schema matches
                // this code; the INSERT OR REPLACE keeps a single row instead of adding one each
                // time.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dbacdefe3ba169fa64c33244bde92bd6')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the five entity tables are dropped; room_master_table survives, and the
                // order is free because none of the tables declares a foreign key.
                _db.execSQL("DROP TABLE IF EXISTS `DbCacheDlSpan`");
                _db.execSQL("DROP TABLE IF EXISTS `DbTaskThread`");
                _db.execSQL("DROP TABLE IF EXISTS `DbMetadataInfo`");
                _db.execSQL("DROP TABLE IF EXISTS `DbDownloadInfo`");
                _db.execSQL("DROP TABLE IF EXISTS `DbBtResumeData`");
                // mCallbacks is null when no callback was registered; otherwise each is told about
                // the destructive migration after the tables are gone.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Only forwards to registered callbacks; the tables already exist from
                // createAllTables.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the tracker initialised before user callbacks run, so
                // code in an onOpen callback can already query and observe tables.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Clears full-text sync triggers before any migration alters tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Column arguments are name, type, NOT NULL flag, 1-based position in the primary
                // key (0 for a non-key column) and default value; these must stay in step with the
                // CREATE statement, e.g. pos_in_file is 3 because it is third in PRIMARY
                // KEY(task_key, file_path, pos_in_file).
                final HashMap<String, TableInfo.Column> _columnsDbCacheDlSpan = new HashMap<String, TableInfo.Column>(6);
                _columnsDbCacheDlSpan.put("task_key", new TableInfo.Column("task_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbCacheDlSpan.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbCacheDlSpan.put("pos_in_file", new TableInfo.Column("pos_in_file", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbCacheDlSpan.put("pos_in_task", new TableInfo.Column("pos_in_task", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbCacheDlSpan.put("span_length", new TableInfo.Column("span_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbCacheDlSpan.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // No foreign keys and no indices are expected for this table.
                final HashSet<TableInfo.ForeignKey> _foreignKeysDbCacheDlSpan = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDbCacheDlSpan = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDbCacheDlSpan = new TableInfo("DbCacheDlSpan", _columnsDbCacheDlSpan, _foreignKeysDbCacheDlSpan, _indicesDbCacheDlSpan);
                // Reads the live column, key and index layout of the table from the opened file.
                final TableInfo _existingDbCacheDlSpan = TableInfo.read(_db, "DbCacheDlSpan");
                if (! _infoDbCacheDlSpan.equals(_existingDbCacheDlSpan)) {
                    // The message lists expected then found, which shows exactly which column,
                    // type or key position differs.
                    return new RoomOpenHelper.ValidationResult(false, "DbCacheDlSpan(com.pelvobex.download.db.DbCacheDlSpan).\n"
                            + " Expected:\n" + _infoDbCacheDlSpan + "\n"
                            + " Found:\n" + _existingDbCacheDlSpan);
                }
                final HashMap<String, TableInfo.Column> _columnsDbTaskThread = new HashMap<String, TableInfo.Column>(8);
                _columnsDbTaskThread.put("task_key", new TableInfo.Column("task_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // position is second and ext_url third in the composite key, matching PRIMARY
                // KEY(task_key, position, ext_url); ext_filename is required but not part of the
                // key.
                _columnsDbTaskThread.put("position", new TableInfo.Column("position", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbTaskThread.put("length", new TableInfo.Column("length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbTaskThread.put("ready_len", new TableInfo.Column("ready_len", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbTaskThread.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbTaskThread.put("retry_count", new TableInfo.Column("retry_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbTaskThread.put("ext_url", new TableInfo.Column("ext_url", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbTaskThread.put("ext_filename", new TableInfo.Column("ext_filename", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDbTaskThread = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDbTaskThread = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDbTaskThread = new TableInfo("DbTaskThread", _columnsDbTaskThread, _foreignKeysDbTaskThread, _indicesDbTaskThread);
                final TableInfo _existingDbTaskThread = TableInfo.read(_db, "DbTaskThread");
                if (! _infoDbTaskThread.equals(_existingDbTaskThread)) {
                    return new RoomOpenHelper.ValidationResult(false, "DbTaskThread(com.pelvobex.download.db.DbTaskThread).\n"
                            + " Expected:\n" + _infoDbTaskThread + "\n"
                            + " Found:\n" + _existingDbTaskThread);
                }
                final HashMap<String, TableInfo.Column> _columnsDbMetadataInfo = new HashMap<String, TableInfo.Column>(5);
                _columnsDbMetadataInfo.put("task_key", new TableInfo.Column("task_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbMetadataInfo.put("redirect_url", new TableInfo.Column("redirect_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbMetadataInfo.put("content_length", new TableInfo.Column("content_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbMetadataInfo.put("content_type", new TableInfo.Column("content_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The false NOT NULL flag matches ext being declared without NOT NULL; flipping
                // either side alone makes validation fail.
                _columnsDbMetadataInfo.put("ext", new TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDbMetadataInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDbMetadataInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDbMetadataInfo = new TableInfo("DbMetadataInfo", _columnsDbMetadataInfo, _foreignKeysDbMetadataInfo, _indicesDbMetadataInfo);
                final TableInfo _existingDbMetadataInfo = TableInfo.read(_db, "DbMetadataInfo");
                if (! _infoDbMetadataInfo.equals(_existingDbMetadataInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "DbMetadataInfo(com.pelvobex.download.db.DbMetadataInfo).\n"
                            + " Expected:\n" + _infoDbMetadataInfo + "\n"
                            + " Found:\n" + _existingDbMetadataInfo);
                }
                // Twenty entries, one for each column in the CREATE statement; only task_key is a
                // key column.
                final HashMap<String, TableInfo.Column> _columnsDbDownloadInfo = new HashMap<String, TableInfo.Column>(20);
                _columnsDbDownloadInfo.put("task_key", new TableInfo.Column("task_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbDownloadInfo.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbDownloadInfo.put("file_dir", new TableInfo.Column("file_dir", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbDownloadInfo.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbDownloadInfo.put("thread_count", new TableInfo.Column("thread_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbDownloadInfo.put("part_support", new TableInfo.Column("part_support", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbDownloadInfo.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbDownloadInfo.put("content_length", new TableInfo.Column("content_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbDownloadInfo.put("content_type", new TableInfo.Column("content_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbDownloadInfo.put("error_code", new TableInfo.Column("error_code", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // error_reason and, further down, ext_info_data, download_source and referrer
                // carry false here because they are nullable in the table definition.
                _columnsDbDownloadInfo.put("error_reason", new TableInfo.Column("error_reason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbDownloadInfo.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbDownloadInfo.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbDownloadInfo.put("retry_count", new TableInfo.Column("retry_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbDownloadInfo.put("download_duration", new TableInfo.Column("download_duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbDownloadInfo.put("request_range_align", new TableInfo.Column("request_range_align", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbDownloadInfo.put("request_range_length", new TableInfo.Column("request_range_length", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbDownloadInfo.put("ext_info_data", new TableInfo.Column("ext_info_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbDownloadInfo.put("download_source", new TableInfo.Column("download_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsDbDownloadInfo.put("referrer", new TableInfo.Column("referrer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDbDownloadInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDbDownloadInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDbDownloadInfo = new TableInfo("DbDownloadInfo", _columnsDbDownloadInfo, _foreignKeysDbDownloadInfo, _indicesDbDownloadInfo);
                final TableInfo _existingDbDownloadInfo = TableInfo.read(_db, "DbDownloadInfo");
                if (! _infoDbDownloadInfo.equals(_existingDbDownloadInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "DbDownloadInfo(com.pelvobex.download.db.DbDownloadInfo).\n"
                            + " Expected:\n" + _infoDbDownloadInfo + "\n"
                            + " Found:\n" + _existingDbDownloadInfo);
                }
                final HashMap<String, TableInfo.Column> _columnsDbBtResumeData = new HashMap<String, TableInfo.Column>(2);
                _columnsDbBtResumeData.put("task_key", new TableInfo.Column("task_key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // The BLOB type must match exactly; a file where resume_data was created with
                // another declared type fails validation.
                _columnsDbBtResumeData.put("resume_data", new TableInfo.Column("resume_data", "BLOB", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDbBtResumeData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDbBtResumeData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDbBtResumeData = new TableInfo("DbBtResumeData", _columnsDbBtResumeData, _foreignKeysDbBtResumeData, _indicesDbBtResumeData);
                final TableInfo _existingDbBtResumeData = TableInfo.read(_db, "DbBtResumeData");
                if (! _infoDbBtResumeData.equals(_existingDbBtResumeData)) {
                    return new RoomOpenHelper.ValidationResult(false, "DbBtResumeData(com.pelvobex.download.db.DbBtResumeData).\n"
                            + " Expected:\n" + _infoDbBtResumeData + "\n"
                            + " Found:\n" + _existingDbBtResumeData);
                }
                // Reached only when every one of the five tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "dbacdefe3ba169fa64c33244bde92bd6", "c428b98944bbc7940e29f1d11a71e79a");
        // The database file name comes from the Room configuration; with a null name the
        // SupportSQLite helper opens an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views exist, so the tracker maps only the five table names listed,
        // which must equal the names used in createAllTables.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DbCacheDlSpan","DbTaskThread","DbMetadataInfo","DbDownloadInfo","DbBtResumeData");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread unless the Room configuration allows it, since
        // deleting and vacuuming can take long.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All five deletes share one transaction, so a failure part way leaves every table as
            // it was.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `DbCacheDlSpan`");
            _db.execSQL("DELETE FROM `DbTaskThread`");
            _db.execSQL("DELETE FROM `DbMetadataInfo`");
            _db.execSQL("DELETE FROM `DbDownloadInfo`");
            _db.execSQL("DELETE FROM `DbBtResumeData`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after endTransaction even when a delete failed; the checkpoint flushes the
            // write-ahead log and its cursor is closed at once. VACUUM cannot run inside a
            // transaction, so if clearAllTables was called inside an outer transaction,
            // endTransaction only closes the nested one, inTransaction stays true and VACUUM is
            // skipped.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CacheDlSpanDao cacheDlSpanDao() {
        // Double-checked locking: the unlocked read serves the common case, and the second check
        // under the lock stops two racing threads from each building a DAO, so at most one
        // instance exists per database object.
        if (_dbCacheDlSpanDao != null) {
            return _dbCacheDlSpanDao;
        } else {
            synchronized(this) {
                if(_dbCacheDlSpanDao == null) {
                    _dbCacheDlSpanDao = new CacheDlSpanDaoImpl(this);
                }
                return _dbCacheDlSpanDao;
            }
        }
    }

    @Override
    public TaskThreadDao taskThreadDao() {
        // Same lazy double-checked pattern as cacheDlSpanDao, guarding _dbTaskThreadDao with the
        // lock on this database.
        if (_dbTaskThreadDao != null) {
            return _dbTaskThreadDao;
        } else {
            synchronized(this) {
                if(_dbTaskThreadDao == null) {
                    _dbTaskThreadDao = new TaskThreadDaoImpl(this);
                }
                return _dbTaskThreadDao;
            }
        }
    }

    @Override
    public MetadataInfoDao metadataInfoDao() {
        // Same pattern; the DAO holds this database and is built only on first request.
        if (_dbMetadataInfoDao != null) {
            return _dbMetadataInfoDao;
        } else {
            synchronized(this) {
                if(_dbMetadataInfoDao == null) {
                    _dbMetadataInfoDao = new MetadataInfoDaoImpl(this);
                }
                return _dbMetadataInfoDao;
            }
        }
    }

    @Override
    public DownloadInfoDao downloadInfoDao() {
        // Same pattern for the download info DAO; callers on any thread get the one shared
        // instance.
        if (_dbDownloadInfoDao != null) {
            return _dbDownloadInfoDao;
        } else {
            synchronized(this) {
                if(_dbDownloadInfoDao == null) {
                    _dbDownloadInfoDao = new DownloadInfoDaoImpl(this);
                }
                return _dbDownloadInfoDao;
            }
        }
    }

    @Override
    public BtResumeDataDao dbBtResumeDataDao() {
        // Same pattern; the accessor name differs from the others but it caches into
        // _dbBtResumeDataDao in the same way.
        if (_dbBtResumeDataDao != null) {
            return _dbBtResumeDataDao;
        } else {
            synchronized(this) {
                if(_dbBtResumeDataDao == null) {
                    _dbBtResumeDataDao = new BtResumeDataDaoImpl(this);
                }
                return _dbBtResumeDataDao;
            }
        }
    }
}
