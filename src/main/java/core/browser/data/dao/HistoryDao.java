/*
 * Room access to browsing history in browser_history, always read newest first by addTime.
 */
package core.browser.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.lib.browser.db.entity.DBHistory;

import java.util.List;

@Dao
public interface HistoryDao {
    @Query("SELECT * FROM browser_history ORDER BY addTime DESC")
    List<DBHistory> getAll();

    /**
     * Null when the table is empty; if several rows share the newest addTime, any one of them may
     * come back.
     */
    @Query("SELECT * FROM browser_history ORDER BY addTime DESC LIMIT 1")
    DBHistory getLast();

    /**
     * REPLACE deletes a stored row whose key clashes and inserts the new one, so inserting an
     * existing entry overwrites it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(DBHistory history);

    @Update
    int update(DBHistory history);

    @Delete
    int delete(DBHistory history);

    @Query("DELETE FROM browser_history")
    int deleteAll();
}
