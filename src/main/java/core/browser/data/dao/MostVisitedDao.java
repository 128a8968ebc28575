/*
 * Room access to per-site visit counts in browser_most_visited, listed by visits from highest to
 * lowest.
 */
package core.browser.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lib.browser.db.entity.DBMostVisited;

import java.util.List;

@Dao
public interface MostVisitedDao {
    /**
     * Compares the url column exactly with the given value and gives null when no row has it.
     */
    @Query("SELECT * FROM browser_most_visited WHERE url = :host LIMIT 1")
    DBMostVisited getByHost(String host);

    @Query("SELECT * FROM browser_most_visited ORDER BY visits DESC")
    List<DBMostVisited> getAll();

    /**
     * Both adds and overwrites: REPLACE swaps out a row with the same key, so one call stores a
     * changed visit count.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long save(DBMostVisited mostVisited);

    @Delete
    int delete(DBMostVisited mostVisited);
}
