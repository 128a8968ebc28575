/*
 * Inserts one buffered ping into the offline_buffered_pings table of the SQLiteDatabase passed to
 * apply, storing timestamp, query id, URL and event state, and returns null.
 */
package app.ads.internal;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public final class OfflinePingInserter implements SyncFunction {
    public final OfflinePing pingData;

    @Override
    public final Object apply(Object database) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("timestamp", Long.valueOf(pingData.timestamp));
        contentValues.put("gws_query_id", pingData.gwsQueryId);
        contentValues.put("url", pingData.url);
        // Stored one lower than held, e.g. an eventState of 1 is written as 0.
        contentValues.put("event_state", Integer.valueOf(pingData.eventState - 1));
        ((SQLiteDatabase)database).insert("offline_buffered_pings", null, contentValues);
        return null;
    }

    public OfflinePingInserter(OfflinePing pingData) {
        this.pingData = pingData;
    }
}
