/*
 * Room read of every row in browser_shortcuts, in no set order.
 */
package core.browser.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.lib.browser.db.entity.DBWebsiteShortcut;

import java.util.List;

@Dao
public interface WebsiteShortcutDao {
    @Query("SELECT * FROM browser_shortcuts")
    List<DBWebsiteShortcut> getAll();
}
