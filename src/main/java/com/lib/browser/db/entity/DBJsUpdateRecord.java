/*
 * Maps a row of p_jsver, the single table in JsDatabase_Impl, which records for a string id and a
 * type when it was last updated.
 */
package com.lib.browser.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import org.jetbrains.annotations.NotNull;

@Entity(tableName = "p_jsver", indices = {@Index(value = {"id","type"},unique = true)})
public final class DBJsUpdateRecord {
    @ColumnInfo(name = "id")
    @PrimaryKey
    private final String id;

    /** 上次更新的时间 */
    @ColumnInfo(name = "lasttime")
    private final long lastTime;

    @ColumnInfo(name = "type")
    private final String type;

    @NotNull
    public final String getId() {
        return this.id;
    }

    public final long getLastTime() {
        return this.lastTime;
    }

    @NotNull
    public final String getType() {
        return this.type;
    }

    public DBJsUpdateRecord(@NotNull String id, long lastTime, @NotNull String type) {
        this.id = id;
        this.lastTime = lastTime;
        this.type = type;
    }
}
