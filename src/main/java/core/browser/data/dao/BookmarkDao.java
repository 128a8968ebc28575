/*
 * Room access to the browser_bookmark table: reads all bookmarks in rank order, finds one by exact
 * URL, reports the top rank and the row count, and inserts, updates or removes rows.
 */
package core.browser.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.lib.browser.db.entity.DBBookmark;

import java.util.List;

@Dao
public interface BookmarkDao {
    @Query("SELECT * FROM browser_bookmark ORDER BY `rank`")
    List<DBBookmark> getAll();

    /**
     * Gives null when no bookmark has exactly this URL; LIMIT 1 returns a single row even if
     * several share it.
     */
    @Query("SELECT * FROM browser_bookmark WHERE url = :url LIMIT 1")
    DBBookmark getByUrl(String url);

    /** The highest rank in thousands, the step new bookmarks are placed by. */
    @Query("SELECT MAX(`rank`) / 1000 FROM browser_bookmark")
    Float getMaxIndex();

    @Query("SELECT COUNT(*) FROM browser_bookmark")
    int count();

    @Insert
    long insert(DBBookmark bookmark);

    @Update
    int update(DBBookmark bookmark);

    @Delete
    int delete(List<DBBookmark> bookmarks);
}
