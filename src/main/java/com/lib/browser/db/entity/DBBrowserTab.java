/*
 * Maps a row of browser_tab: a tab's URL, title, optional favicon, serialized history bytes and an
 * optional parent tab id. URL, title, favicon and history can be changed in place, while id and
 * parentId stay fixed. Bitmap and byte conversions for storage come from Converters.
 */
package com.lib.browser.db.entity;

import android.graphics.Bitmap;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.lib.browser.db.Converters;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Entity(tableName = "browser_tab", indices = {@Index(value = {"id","url"},unique = true)})
@TypeConverters({Converters.class})
public final class DBBrowserTab {

    /** 数据库索引 */
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    private final long id;

    /** 网址 */
    @ColumnInfo(name = "url")
    private String url;

    /** 标题 */
    @ColumnInfo(name = "title")
    private String title;

    /** 图标 */
    @ColumnInfo(name = "favicon")
    private Bitmap favicon;

    /** 历史 */
    @ColumnInfo(name = "history")
    private byte[] history;

    @ColumnInfo(name = "parentId")
    private final Long parentId;

    public final long getId() {
        return this.id;
    }

    @NotNull
    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(@NotNull String url) {
        // This throws when given null, so callers can never store a null URL.
        Intrinsics.checkNotNullParameter(url, "<set-?>");
        this.url = url;
    }

    @NotNull
    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(@NotNull String title) {
        // Like setUrl, this rejects null so that getTitle keeps its non-null contract.
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    @Nullable
    public final Bitmap getFavicon() {
        return this.favicon;
    }

    public final void setFavicon(@Nullable Bitmap favicon) {
        this.favicon = favicon;
    }

    @Nullable
    public final byte[] getHistory() {
        return this.history;
    }

    public final void setHistory(@Nullable byte[] history) {
        this.history = history;
    }

    @Nullable
    public final Long getParentId() {
        return this.parentId;
    }

    public DBBrowserTab(long id, @NotNull String url, @NotNull String title, @Nullable Bitmap favicon, @Nullable byte[] history, @Nullable Long parentId) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.favicon = favicon;
        this.history = history;
        this.parentId = parentId;
    }

    /** 带默认参数的构造：mask 中置位的参数取 null */
    public DBBrowserTab(long id, String url, String title, Bitmap favicon, byte[] history, Long parentId, int mask, DefaultConstructorMarker marker) {
        this(id, url, title, (mask & 8) != 0 ? null : favicon, (mask & 0x10) != 0 ? null : history, (mask & 0x20) != 0 ? null : parentId);
    }
}
