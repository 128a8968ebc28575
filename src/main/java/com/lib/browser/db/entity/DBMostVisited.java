/*
 * Maps a row of browser_most_visited: a title, a URL, an optional icon and a visit count. Only the
 * count can change after construction.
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

@Entity(tableName = "browser_most_visited", indices = {@Index(value = {"url"}, unique = true)})
@TypeConverters({Converters.class})
public final class DBMostVisited {

    /** 数据库索引 */
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    private final long id;

    /** 标题 */
    @ColumnInfo(name = "title")
    private final String title;

    /** 网址 */
    @ColumnInfo(name = "url")
    private final String url;

    @ColumnInfo(name = "icon")
    private final Bitmap icon;

    /** 访问次数 */
    @ColumnInfo(name = "visits")
    private long visits;

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    @Nullable
    public final Bitmap getIcon() {
        return this.icon;
    }

    public final long getVisits() {
        return this.visits;
    }

    public final long getId() {
        return id;
    }

    public DBMostVisited(long id, @NotNull String title, @NotNull String url, @Nullable Bitmap icon, long visits) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.icon = icon;
        this.visits = visits;
    }

    public final void setVisits(long visits) {
        this.visits = visits;
    }

}
