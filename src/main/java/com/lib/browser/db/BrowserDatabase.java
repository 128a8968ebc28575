/*
 * Room database for browser data (bookmarks, history, search history, shortcuts, most-visited
 * sites and tabs) at schema version 3. Callers get one shared instance through
 * Companion.getInstance, which builds it once under a lock via createDatabase. The file lives in
 * the directory set through setDbDir, or at the app's default database path if none is set. An
 * older file is upgraded by MIGRATION_1_2 and then MIGRATION_2_3; the first adds bookmark ranks,
 * creates the most-visited table and moves shortcut rows into bookmarks.
 */
package com.lib.browser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;

import core.logging.library.android.util.AppLogger;
import core.browser.data.dao.BookmarkDao;
import core.browser.data.dao.BrowserTabDao;
import core.browser.data.dao.HistoryDao;
import core.browser.data.dao.MostVisitedDao;
import core.browser.data.dao.SearchHistoryDao;
import core.browser.data.dao.WebsiteShortcutDao;

import com.lib.browser.db.entity.DBBookmark;
import com.lib.browser.db.entity.DBBrowserTab;
import com.lib.browser.db.entity.DBHistory;
import com.lib.browser.db.entity.DBMostVisited;
import com.lib.browser.db.entity.DBSearchHistory;
import com.lib.browser.db.entity.DBWebsiteShortcut;

import java.io.File;

@Database(
        entities = {
                DBBookmark.class,
                DBHistory.class,
                DBSearchHistory.class,
                DBWebsiteShortcut.class,
                DBMostVisited.class,
                DBBrowserTab.class
        },
        version = 3,
        exportSchema = false
)
public abstract class BrowserDatabase extends RoomDatabase {

    private static final String TAG = "BrowserDatabase";

    // Holds the factory and singleton methods, so they are called as
    // BrowserDatabase.Companion.getInstance(...).
    public static final BrowserDatabase.Companion Companion = new BrowserDatabase.Companion();

    public abstract BookmarkDao bookmarkDao();

    public abstract HistoryDao historyDao();

    public abstract SearchHistoryDao searchHistoryDao();

    public abstract WebsiteShortcutDao websiteShortcutDao();

    public abstract MostVisitedDao mostVisitedDao();

    public abstract BrowserTabDao browserTabDao();

    // Cached shared instance; it is assigned only inside getInstance's synchronized block.
    private static BrowserDatabase INSTANCE;

    // Read by createDatabase; null means the app's default database path is used.
    private static File dbDir;

    public static final void setDbDir(File dbDir) {
        BrowserDatabase.dbDir = dbDir;
    }

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            AppLogger.log(TAG, "migrate1 -> 2 " + database.getVersion());

            try {
                // Existing rows first get the default -1, which the next statement overwrites.
                database.execSQL("ALTER TABLE browser_bookmark ADD COLUMN `rank` REAL NOT NULL DEFAULT -1");
                // Rank comes from the row id, so ids 1, 2 and 3 get ranks 1000, 2000 and 3000.
                database.execSQL("UPDATE browser_bookmark SET `rank`=`id`*1000");
                database.execSQL("CREATE TABLE IF NOT EXISTS `browser_most_visited` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `url` TEXT NOT NULL, `icon` BLOB, `visits` INTEGER NOT NULL)");
                // The unique index allows one most-visited row per url.
                database.execSQL("CREATE UNIQUE INDEX `index_browser_most_visited_url` ON `browser_most_visited` (`url`)");
                // Runs after the rank update, so copied shortcuts keep the column default of -1. A
                // failure here is logged and rethrown, so the migration fails and the database
                // does not open.
                Companion.migrateShortcutsToBookmarks(database);
            } catch (Exception e) {
                AppLogger.log(TAG, "upgrade 1 to 2 " + e);
                throw new RuntimeException(e);
            }

        }
    };

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `browser_tab` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `url` TEXT NOT NULL, `history` BLOB, `favicon` BLOB, `parentId` INTEGER)");
            // The unique index covers the pair of id and url together, not url alone.
            database.execSQL("CREATE UNIQUE INDEX `index_browser_tab_id_url` ON `browser_tab` (`id`,`url`)");
        }
    };

    public static final class Companion {
        public Companion() {
        }

        public final BrowserDatabase createDatabase(Context context) {
            File databasePath;
            Context applicationContext = context.getApplicationContext();
            // A directory set through setDbDir takes precedence; it must be set before
            // the first getInstance call, since later calls reuse the cached instance.
            if (BrowserDatabase.dbDir != null) {
                databasePath = new File(dbDir, "browser.db");
            } else {
                databasePath = context.getDatabasePath("browser.db");
            }

            // A version-1 file runs both migrations in order, while a version-2 file runs only the
            // second.
            Migration[] migrations = new Migration[]{BrowserDatabase.MIGRATION_1_2, BrowserDatabase.MIGRATION_2_3};
            // Uses the application context rather than the caller's, and passes a full file path
            // instead of a bare name.
            RoomDatabase.Builder<BrowserDatabase> builder = Room.databaseBuilder(applicationContext, BrowserDatabase.class, databasePath.getPath());
            // TRUNCATE uses a rollback journal that is truncated after each commit, instead of
            // Room's default write-ahead logging.
            return builder.setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
                    .addMigrations(migrations)
                    .build();
        }

        public final BrowserDatabase getInstance(Context context) {
            BrowserDatabase instance = BrowserDatabase.INSTANCE;
            // Double-checked locking: the check without the lock skips locking once the instance
            // exists, and the second check inside the lock stops two threads from each building a
            // database.
            if (instance == null) {
                synchronized (this) {
                    instance = BrowserDatabase.INSTANCE;
                    if (instance == null) {
                        // Only the first caller's context is used; later calls ignore their
                        // context argument.
                        instance = BrowserDatabase.Companion.createDatabase(context);
                        BrowserDatabase.INSTANCE = instance;
                    }
                }
            }

            return instance;
        }

        public final void migrateShortcutsToBookmarks(SupportSQLiteDatabase database) {
            AppLogger.log(TAG, "migrate shortcut to bookmarks");
            // Each column is looked up by name, so a missing favicon, title or url column throws
            // and fails the migration.
            Cursor cursor = database.query(new SimpleSQLiteQuery("SELECT * FROM browser_shortcuts"));

            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("favicon", cursor.getBlob(cursor.getColumnIndexOrThrow("favicon")));
                values.put("title", cursor.getString(cursor.getColumnIndexOrThrow("title")));
                values.put("url", cursor.getString(cursor.getColumnIndexOrThrow("url")));
                // CONFLICT_IGNORE skips a row that breaks a bookmark constraint instead of
                // aborting the whole copy.
                database.insert("browser_bookmark", SQLiteDatabase.CONFLICT_IGNORE, values);
            }

            // Only the rows are deleted after copying; the browser_shortcuts table itself stays.
            database.execSQL("DELETE FROM browser_shortcuts");
        }
    }
}
