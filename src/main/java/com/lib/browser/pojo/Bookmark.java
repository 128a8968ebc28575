/*
 * Carries a saved bookmark between the database layer and the UI. fromEntity builds one from a
 * DBBookmark, toDbEntity turns it back, and the Parcelable methods let it travel in Android
 * bundles and intents. url and title must be non-null, and a Kotlin runtime check throws when
 * either is null. icon may be null. Only id is fixed, while url, title, icon and rank can change
 * through the setters.
 */
package com.lib.browser.pojo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.lib.browser.db.entity.DBBookmark;

/**
 * The parcel layout is id, url, title, icon, rank. writeToParcel and the Parcel constructor must
 * keep exactly this order, or fields are read into the wrong slots.
 */
public final class Bookmark implements Parcelable {
    public static final Companion Companion = new Companion(null);
    /**
     * Android calls this to rebuild instances, and it hands every parcel to the Parcel
     * constructor, so the read order lives in one place.
     */
    public static final Parcelable.Creator<Bookmark> CREATOR = new Parcelable.Creator() {
        public Bookmark createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "source");
            return new Bookmark(parcel);
        }

        public Bookmark[] newArray(int size) {
            return new Bookmark[size];
        }
    };
    public final long id;
    public Bitmap icon;
    public float rank;
    public String title;
    public String url;

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Bookmark fromEntity(DBBookmark dbBookmark) {
            Intrinsics.checkParameterIsNotNull(dbBookmark, "dbBookmark");
            // The entity's favicon becomes icon, and a null url or title from the entity fails the
            // constructor's check.
            return new Bookmark(dbBookmark.getId(), dbBookmark.getUrl(), dbBookmark.getTitle(), dbBookmark.getFavicon(), dbBookmark.getRank());
        }
    }

    public Bookmark(long id, String url, String title, Bitmap icon, float rank) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(title, "title");
        this.id = id;
        this.url = url;
        this.title = title;
        this.icon = icon;
        this.rank = rank;
    }

    public final long getId() {
        return this.id;
    }

    public final Bitmap getIcon() {
        return this.icon;
    }

    public final float getRank() {
        return this.rank;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public final void setRank(float rank) {
        this.rank = rank;
    }

    public final void setTitle(String title) {
        Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        this.title = title;
    }

    public final void setUrl(String url) {
        Intrinsics.checkParameterIsNotNull(url, "<set-?>");
        this.url = url;
    }

    public final DBBookmark toDbEntity() {
        // Passes title before url, unlike this class's constructor, so any change here must follow
        // DBBookmark's parameter order.
        return new DBBookmark(this.id, this.title, this.url, this.icon, this.rank);
    }

    public String toString() {
        return "Bookmark(id=" + this.id + ", url='" + this.url + "', title='" + this.title + "', icon=" + this.icon + ", rank=" + this.rank + ')';
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "dest");
        parcel.writeLong(this.id);
        parcel.writeString(this.url);
        parcel.writeString(this.title);
        // icon may be null. A null Parcelable is written as a marker, and readParcelable gives
        // null back.
        parcel.writeParcelable(this.icon, 0);
        parcel.writeFloat(this.rank);
    }

    public int describeContents() {
        return 0;
    }

    public Bookmark(Parcel parcel) {
        // Java evaluates arguments left to right, so the reads run in the written order.
        // checkSource wraps the first read because a this(...) call must be the first statement
        // and leaves no room for a separate check.
        this(checkSource(parcel).readLong(), requireString(parcel.readString()), requireString(parcel.readString()), (Bitmap) parcel.readParcelable(Bitmap.class.getClassLoader()), parcel.readFloat());
    }

    private static Parcel checkSource(Parcel parcel) {
        Intrinsics.checkParameterIsNotNull(parcel, "source");
        return parcel;
    }

    /**
     * A null url or title read from the parcel ends in a NullPointerException from throwNpe, which
     * always throws, so the return after it is never reached.
     */
    private static String requireString(String value) {
        if (value != null) {
            Intrinsics.checkExpressionValueIsNotNull(value, "source.readString()!!");
            return value;
        }
        Intrinsics.throwNpe();
        return null;
    }
}
