/*
 * Maps a row of browser_shortcuts: a saved site with an optional favicon, a title, a URL and an
 * int type. Every field is fixed at construction, and bitmap storage goes through Converters.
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

@Entity(tableName = "browser_shortcuts", indices = {@Index(value = {"url"}, unique = true)})
@TypeConverters({Converters.class})
public final class DBWebsiteShortcut {

    /** 数据库索引 */
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    private final long id;

    /** 图标 */
    @ColumnInfo(name = "favicon")
    private final Bitmap favicon;

    /** 标题 */
    @ColumnInfo(name = "title")
    private final String title;

    /** 网址 */
    @ColumnInfo(name = "url")
    private final String url;

    /** 类型 */
    @ColumnInfo(name = "type")
    private final int type;

    public final long getId() {
        return id;
    }

    @Nullable
    public final Bitmap getFavicon() {
        return this.favicon;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    public final int getType() {
        return this.type;
    }

    // Room matches these parameter names to the fields, and the parameter order differs from the
    // column order of the other entities.
    public DBWebsiteShortcut(long id, @Nullable Bitmap favicon, @NotNull String title, @NotNull String url, int type) {
        this.id = id;
        this.favicon = favicon;
        this.title = title;
        this.url = url;
        this.type = type;
    }
}
