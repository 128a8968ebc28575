/*
 * Models a frequently visited site together with its visit count. It is converted from and to
 * DBMostVisited and passed between components as a Parcelable. url and id are fixed after
 * construction, while title, logo and visitedCount can be changed through their setters. url and
 * title must be non-null and logo may be null.
 */
package com.lib.browser.pojo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.lib.browser.db.entity.DBMostVisited;

/**
 * The parcel layout is id, url, title, logo, visitedCount. writeToParcel and the Parcel constructor must
 * keep this order.
 */
public final class MostVisited implements Parcelable {
    public static final Companion Companion = new Companion(null);
    public static final Parcelable.Creator<MostVisited> CREATOR = new Parcelable.Creator() {
        public MostVisited createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "source");
            return new MostVisited(parcel);
        }

        public MostVisited[] newArray(int size) {
            return new MostVisited[size];
        }
    };
    public final long id;
    public Bitmap logo;
    public String title;
    public final String url;
    public long visitedCount;

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final MostVisited fromEntity(DBMostVisited dbMostVisited) {
            Intrinsics.checkParameterIsNotNull(dbMostVisited, "dbMostVisited");
            // The entity's icon becomes logo and its visit total becomes visitedCount, and a null
            // url or title from the entity fails the constructor's check.
            return new MostVisited(dbMostVisited.getId(), dbMostVisited.getUrl(), dbMostVisited.getTitle(), dbMostVisited.getIcon(), dbMostVisited.getVisits());
        }
    }

    public MostVisited(long id, String url, String title, Bitmap logo, long visitedCount) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(title, "title");
        this.id = id;
        this.url = url;
        this.title = title;
        this.logo = logo;
        this.visitedCount = visitedCount;
    }

    public final long getId() {
        return this.id;
    }

    public final Bitmap getLogo() {
        return this.logo;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final long getVisitedCount() {
        return this.visitedCount;
    }

    public final void setLogo(Bitmap logo) {
        this.logo = logo;
    }

    public final void setTitle(String title) {
        Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        this.title = title;
    }

    public final void setVisitedCount(long visitedCount) {
        this.visitedCount = visitedCount;
    }

    public final DBMostVisited toDbEntity() {
        // Passes title before url, the reverse of this class's constructor, so any reordering must
        // follow DBMostVisited's parameters.
        return new DBMostVisited(this.id, this.title, this.url, this.logo, this.visitedCount);
    }

    public String toString() {
        return "MostVisited(id=" + this.id + ", url='" + this.url + "', title='" + this.title + "', logo=" + this.logo + ", visitedCount=" + this.visitedCount + ')';
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "dest");
        parcel.writeLong(this.id);
        parcel.writeString(this.url);
        parcel.writeString(this.title);
        // A null logo is written as a null marker, and readParcelable returns null for it.
        parcel.writeParcelable(this.logo, 0);
        // visitedCount is written last as a long, so the reader's final readLong picks it up.
        parcel.writeLong(this.visitedCount);
    }

    public int describeContents() {
        return 0;
    }

    public MostVisited(Parcel parcel) {
        // Arguments are evaluated left to right, so the reads follow the write order. checkSource
        // sits in the first argument because the this(...) call must be the first statement.
        this(checkSource(parcel).readLong(), requireString(parcel.readString()), requireString(parcel.readString()), (Bitmap) parcel.readParcelable(Bitmap.class.getClassLoader()), parcel.readLong());
    }

    private static Parcel checkSource(Parcel parcel) {
        Intrinsics.checkParameterIsNotNull(parcel, "source");
        return parcel;
    }

    /**
     * Throws a NullPointerException through throwNpe when url or title was null in the parcel, so
     * the return after it is never reached.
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
