/*
 * Room access to the saved tabs in browser_tab. Tabs are read back in id order, and single rows
 * are inserted, updated or deleted.
 */
package core.browser.data.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.lib.browser.db.entity.DBBrowserTab;

import java.util.List;

@Dao
public interface BrowserTabDao {
    @Query("SELECT * FROM browser_tab ORDER BY id")
    List<DBBrowserTab> getAll();

    @Insert
    long insert(DBBrowserTab tab);

    @Update
    int update(DBBrowserTab tab);

    @Delete
    int delete(DBBrowserTab tab);

    /**
     * Wipes every tab at once and returns how many rows went, which is zero on an empty table.
     */
    @Query("DELETE FROM browser_tab")
    int deleteAll();
}
