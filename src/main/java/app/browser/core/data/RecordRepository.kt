/*
 * Maps browser records between the database's entities and the app's model classes. Reads convert
 * each row with the model's fromEntity, and writes convert with toDbEntity. Each write reports
 * success as a DAO result above zero. All calls share one lazily opened database, so the first
 * call pays the cost of opening it. A calendar helper compares two millisecond times by calendar
 * day.
 */
package app.browser.core.data

import com.lib.browser.db.BrowserDatabase
import com.lib.browser.pojo.Bookmark
import com.lib.browser.pojo.History
import com.lib.browser.pojo.MostVisited
import com.lib.browser.pojo.SearchHistory
import com.zenbenia.logic.VpnApplication
import java.util.Calendar

/**
 * The browser's records (bookmarks, history, searches, most-visited sites) in the browser
 * database. Calls block: callers run them off the main thread.
 */
object RecordRepository {

    /** The browser database, opened once. */
    internal val db: BrowserDatabase by lazy { BrowserDatabase.Companion().getInstance(VpnApplication.getApplication()) }

    fun queryBookmarks(): List<Bookmark> = db.bookmarkDao().getAll().map { Bookmark.Companion().fromEntity(it) }

    /**
     * Null when no bookmark row matches the url.
     */
    fun getBookmark(url: String): Bookmark? = db.bookmarkDao().getByUrl(url)?.let { Bookmark.Companion().fromEntity(it) }

    fun getMaxBookmarkIndex(): Float? = db.bookmarkDao().getMaxIndex()

    fun getBookmarkCount(): Int = db.bookmarkDao().count()

    /**
     * True when the DAO's insert result is above 0.
     */
    fun addBookmark(bookmark: Bookmark): Boolean = db.bookmarkDao().insert(bookmark.toDbEntity()) > 0

    fun updateBookmark(bookmark: Bookmark): Boolean = db.bookmarkDao().update(bookmark.toDbEntity()) > 0

    /** Saves an edited or re-ranked bookmark; a new one (id 0) is added. */
    fun saveBookmark(bookmark: Bookmark): Boolean =
        if (bookmark.id == 0L) addBookmark(bookmark) else updateBookmark(bookmark)

    /**
     * Goes through the list delete, so deleting one bookmark takes the same path as deleting many.
     */
    fun deleteBookmark(bookmark: Bookmark): Boolean = deleteBookmarks(listOf(bookmark))

    /**
     * The whole batch gives one result, and the method returns true when that result is above 0.
     */
    fun deleteBookmarks(bookmarks: List<Bookmark>): Boolean =
        db.bookmarkDao().delete(bookmarks.map { it.toDbEntity() }) > 0

    fun getAllHistory(): List<History> = db.historyDao().getAll().map { History.Companion().fromEntity(it) }

    fun getLastHistory(): History? = db.historyDao().getLast()?.let { History.Companion().fromEntity(it) }

    fun addHistory(history: History): Boolean = db.historyDao().insert(history.toDbEntity()) > 0

    /**
     * Adds each record in turn and returns nothing, because the per-record results are not
     * collected.
     */
    fun insertHistory(vararg history: History) = history.forEach { addHistory(it) }

    fun updateHistory(history: History): Boolean = db.historyDao().update(history.toDbEntity()) > 0

    fun delete(history: History): Boolean = db.historyDao().delete(history.toDbEntity()) > 0

    /**
     * Returns the DAO's deleteAll result unchanged.
     */
    fun deleteAllHistory(): Int = db.historyDao().deleteAll()

    fun getAllSearchHistory(): List<SearchHistory> =
        db.searchHistoryDao().getAll().map { SearchHistory.Companion().fromEntity(it) }

    /** A search made again replaces the earlier entry with the same text and type. */
    fun addSearchHistory(search: SearchHistory): Boolean {
        // Deleting first means that repeating a search leaves a single row for that text and type,
        // not one row per time it was searched.
        db.searchHistoryDao().deleteSame(search.type, search.searchContent)
        return db.searchHistoryDao().insert(search.toDbEntity()) > 0
    }

    fun update(search: SearchHistory): Boolean = db.searchHistoryDao().update(search.toDbEntity()) > 0

    fun delete(search: SearchHistory): Boolean = db.searchHistoryDao().delete(search.toDbEntity()) > 0

    fun deleteAllSearchHistory(): Int = db.searchHistoryDao().deleteAll()

    fun getMostVisited(host: String): MostVisited? =
        db.mostVisitedDao().getByHost(host)?.let { MostVisited.Companion().fromEntity(it) }

    /**
     * Uses the DAO's single save call for new and existing hosts alike, and succeeds when its
     * result is above 0.
     */
    fun saveMostVisited(mostVisited: MostVisited): Boolean = db.mostVisitedDao().save(mostVisited.toDbEntity()) > 0

    fun deleteMostVisited(mostVisited: MostVisited): Boolean = db.mostVisitedDao().delete(mostVisited.toDbEntity()) > 0
}

/** Whether two times fall on different calendar days. */
fun Long.isDifferentDay(other: Long): Boolean {
    // Both calendars use the device's default time zone, so the answer depends on that zone. For
    // example, 23:59 and 00:01 of the next day count as different days, while 00:01 and 23:59 of
    // one day do not.
    val a = Calendar.getInstance().apply { timeInMillis = this@isDifferentDay }
    val b = Calendar.getInstance().apply { timeInMillis = other }
    // Comparing the year as well keeps the same day-of-year in two different years apart.
    return a.get(Calendar.YEAR) != b.get(Calendar.YEAR) || a.get(Calendar.DAY_OF_YEAR) != b.get(Calendar.DAY_OF_YEAR)
}
