/*
 * Pairs a host with its optional favicon. It has no @Entity, so it has no table of its own, and
 * Room can fill it from any query that returns columns named host and favicon.
 */
package com.lib.browser.db.entity;

import android.graphics.Bitmap;

import androidx.room.ColumnInfo;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DBFavicon {
    /** 域名 **/
    @ColumnInfo(name = "host")
    private final String host;

    /** 图标 */
    @ColumnInfo(name = "favicon")
    private final Bitmap favicon;

    @NotNull
    public final String getHost() {
        return this.host;
    }

    @Nullable
    public final Bitmap getFavicon() {
        return this.favicon;
    }

    public DBFavicon(@NotNull String host, @Nullable Bitmap favicon) {
        this.host = host;
        this.favicon = favicon;
    }
}
