/*
 * Room access to saved searches in browser_search_history, newest first. A search is identified by
 * its type plus its content text.
 */
package core.browser.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lib.browser.db.entity.DBSearchHistory;

import java.util.List;

@Dao
public interface SearchHistoryDao {
    @Query("SELECT * FROM browser_search_history ORDER BY addTime DESC")
    List<DBSearchHistory> getAll();

    /** A search already saved is saved again with its new time. */
    @Query("DELETE FROM browser_search_history WHERE type = :type AND content = :content")
    void deleteSame(int type, String content);

    /**
     * REPLACE only removes rows that clash on a key or unique column, so matching type and content
     * is left to deleteSame, which must run before this insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DBSearchHistory searchHistory);

    @Update
    int update(DBSearchHistory searchHistory);

    @Delete
    int delete(DBSearchHistory searchHistory);

    /**
     * Clears all saved searches and returns the number removed.
     */
    @Query("DELETE FROM browser_search_history")
    int deleteAll();
}
