/*
 * Maps a row of browser_search_history: the text searched, an int keyword type and when it was
 * added. Every field is fixed at construction.
 */
package com.lib.browser.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import org.jetbrains.annotations.NotNull;

@Entity(tableName = "browser_search_history", indices = {@Index(value = {"type","content"},unique = true)})
public final class DBSearchHistory {

    /** 数据库索引 */
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    private final long id;

    /** 添加的时间 */
    @ColumnInfo(name = "addTime")
    private final long addTime;

    /** 关键词类型 */
    @ColumnInfo(name = "type")
    private final int type;

    /** 搜索的内容 */
    @ColumnInfo(name = "content")
    private final String content;

    public final long getId() {
        return this.id;
    }

    public final long getAddTime() {
        return this.addTime;
    }

    public final int getType() {
        return this.type;
    }

    @NotNull
    public final String getContent() {
        return this.content;
    }

    public DBSearchHistory(long id, long addTime, int type, @NotNull String content) {
        this.id = id;
        this.addTime = addTime;
        this.type = type;
        this.content = content;
    }
}
