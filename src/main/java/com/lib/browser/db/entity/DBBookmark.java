/*
 * Maps a row of browser_bookmark, holding a title, a URL, an optional favicon stored through
 * Converters and a rank. Everything except rank is fixed at construction. The unique index on
 * title and url rejects a second row with the same pair but allows the same URL under another
 * title.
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

@Entity(tableName = "browser_bookmark", indices = {@Index(value = {"title", "url"},unique = true)})
@TypeConverters({Converters.class})
public final class DBBookmark {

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

    /** 图标 */
    @ColumnInfo(name = "favicon")
    private final Bitmap favicon;

    /** 显示权重 */
    @ColumnInfo(name = "rank")
    private float rank;

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    @Nullable
    public final Bitmap getFavicon() {
        return this.favicon;
    }

    public final float getRank() {
        return this.rank;
    }

    public final long getId() {
        return id;
    }

    // Room fills a row through this constructor by matching parameter names to the fields.
    public DBBookmark(long id, @NotNull String title, @NotNull String url, @Nullable Bitmap favicon, float rank) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.favicon = favicon;
        this.rank = rank;
    }

    public final void setRank(float rank) {
        this.rank = rank;
    }
}
