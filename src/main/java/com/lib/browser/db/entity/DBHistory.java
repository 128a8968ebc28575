/*
 * Maps a row of browser_history: one visit with its time, URL, title and optional favicon. Every
 * field is fixed at construction.
 */
package com.lib.browser.db.entity;

import android.graphics.Bitmap;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.lib.browser.db.Converters;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Entity(tableName = "browser_history", indices = {@Index(value = {"addTime","url"},unique = true)})
@TypeConverters({Converters.class})
public final class DBHistory {

    /** 数据库索引 */
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    private final long id;

    /** 添加时间 */
    @ColumnInfo(name = "addTime")
    private final long addTime;

    /** 网址 */
    @ColumnInfo(name = "url")
    private final String url;

    /** 标题 */
    @ColumnInfo(name = "title")
    private final String title;

    /** 图标 */
    @ColumnInfo(name = "favicon")
    private final Bitmap favicon;

    public final long getId() {
        return this.id;
    }

    public final long getAddTime() {
        return this.addTime;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    @Nullable
    public final Bitmap getFavicon() {
        return this.favicon;
    }

    public DBHistory(long id, long addTime, @NotNull String url, @NotNull String title, @Nullable Bitmap favicon) {
        this.id = id;
        this.addTime = addTime;
        this.url = url;
        this.title = title;
        this.favicon = favicon;
    }
}
