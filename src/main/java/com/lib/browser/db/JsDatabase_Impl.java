/*
 * Creates and maintains a Room database whose only table is p_jsver. createOpenHelper hands Room a
 * delegate whose hooks create and drop the table, finish opening and check the on-disk layout.
 * createInvalidationTracker registers the table for change notifications, clearAllTables empties
 * it, and jsDao hands out one shared DAO. Room runs createAllTables on a new file and
 * onValidateSchema on an existing one, then onOpen, which stores the database and starts the
 * tracker before any DAO query runs.
 */
package com.lib.browser.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import bkck.bkcr.bkcg.bkcj.JsVersionDao;
import bkck.bkcr.bkcg.bkcj.JsVersionDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class JsDatabase_Impl extends JsDatabase {
  // Volatile so the double-checked locking in jsDao never exposes a half-built DAO to another
  // thread.
  private volatile JsVersionDao _jsVersionDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built for schema version 1, and the first hash passed after it is the same
    // one createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `p_jsver` (`id` TEXT NOT NULL, `lasttime` INTEGER NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // This index must match the one listed in onValidateSchema exactly, or later opens fail
        // validation.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_p_jsver_id_type` ON `p_jsver` (`id`, `type`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash, which RoomOpenHelper compares on later opens to spot a
        // changed schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4d5ebf322a08bacde6a9e614fdf87ff5')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `p_jsver`");
        // After the table is dropped, each registered callback learns that data was lost to a
        // destructive migration.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker started before callbacks run, so a callback can
        // already query through this instance.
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
        // Room's full-text sync triggers are removed before any migration step touches the tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Describes the expected layout: id is primary-key column 1, lasttime and type are 0, and
        // all three are NOT NULL, matching the CREATE TABLE above.
        final HashMap<String, TableInfo.Column> _columnsPJsver = new HashMap<String, TableInfo.Column>(3);
        _columnsPJsver.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPJsver.put("lasttime", new TableInfo.Column("lasttime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPJsver.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPJsver = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPJsver = new HashSet<TableInfo.Index>(1);
        _indicesPJsver.add(new TableInfo.Index("index_p_jsver_id_type", true, Arrays.asList("id", "type")));
        final TableInfo _infoPJsver = new TableInfo("p_jsver", _columnsPJsver, _foreignKeysPJsver, _indicesPJsver);
        final TableInfo _existingPJsver = TableInfo.read(_db, "p_jsver");
        // Any difference, such as lasttime being nullable on disk, returns an invalid result that
        // shows both layouts.
        if (! _infoPJsver.equals(_existingPJsver)) {
          return new RoomOpenHelper.ValidationResult(false, "p_jsver(com.lib.browser.db.entity.DBJsUpdateRecord).\n"
                  + " Expected:\n" + _infoPJsver + "\n"
                  + " Found:\n" + _existingPJsver);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4d5ebf322a08bacde6a9e614fdf87ff5", "4ad396c71c1d730aab5decdc61f4b017");
    // The helper uses the database name and factory from the configuration, with the Room callback
    // built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no full-text shadow tables or views, so only p_jsver
    // is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "p_jsver");
  }

  @Override
  public void clearAllTables() {
    // This fails fast when called from the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction so that observers see one change.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `p_jsver`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction is ended in finally, so a failed delete still releases it before cleanup.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file, and the cursor is closed
      // at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM only runs when no outer transaction is open, because SQLite rejects VACUUM inside a
      // transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public JsVersionDao jsDao() {
    // Fast path: once set, the DAO is returned without taking the lock.
    if (_jsVersionDao != null) {
      return _jsVersionDao;
    } else {
      synchronized(this) {
        if(_jsVersionDao == null) {
          _jsVersionDao = new JsVersionDao_Impl(this);
        }
        return _jsVersionDao;
      }
    }
  }
}
