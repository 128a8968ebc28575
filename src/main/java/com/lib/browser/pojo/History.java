/*
 * Carries a browsing-history entry between DBHistory rows and the UI. It converts through
 * fromEntity and toDbEntity and travels between components as a Parcelable. url and title must be
 * non-null and icon may be null. time is a public field with no setter, so callers change it
 * directly.
 */
package com.lib.browser.pojo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.lib.browser.db.entity.DBHistory;

/**
 * The parcel layout is id, time, url, title, icon. writeToParcel and the Parcel constructor
 * must stay in step.
 */
public final class History implements Parcelable {
    public static final Companion Companion = new Companion(null);
    /**
     * Creator that hands each parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<History> CREATOR = new Parcelable.Creator() {
        public History createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "source");
            return new History(parcel);
        }

        public History[] newArray(int size) {
            return new History[size];
        }
    };
    public long time;
    public final long id;
    public Bitmap icon;
    public String title;
    /**
     * url is final with no setter, so only title, icon and time can change after construction.
     */
    public final String url;

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final History fromEntity(DBHistory dbHistory) {
            Intrinsics.checkParameterIsNotNull(dbHistory, "dbHistory");
            // The entity's add time becomes time and its favicon becomes icon, and a null url or
            // title from the entity fails the constructor's check.
            return new History(dbHistory.getId(), dbHistory.getAddTime(), dbHistory.getUrl(), dbHistory.getTitle(), dbHistory.getFavicon());
        }
    }

    public History(long id, long time, String url, String title, Bitmap icon) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(title, "title");
        this.id = id;
        this.time = time;
        this.url = url;
        this.title = title;
        this.icon = icon;
    }

    public final long getTime() {
        return this.time;
    }

    public final Bitmap getIcon() {
        return this.icon;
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

    public final void setTitle(String title) {
        Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        this.title = title;
    }

    public final DBHistory toDbEntity() {
        // DBHistory takes the same argument order as this constructor: id, time, url, title,
        // icon.
        return new DBHistory(this.id, this.time, this.url, this.title, this.icon);
    }

    public String toString() {
        return "History(id=" + this.id + ", time=" + this.time + ", url='" + this.url + "', title='" + this.title + "', icon=" + this.icon + ')';
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "dest");
        parcel.writeLong(this.id);
        parcel.writeLong(this.time);
        parcel.writeString(this.url);
        parcel.writeString(this.title);
        // icon may be null; readParcelable returns null for it.
        parcel.writeParcelable(this.icon, 0);
    }

    public int describeContents() {
        return 0;
    }

    public History(Parcel parcel) {
        // The reads run in the written order: id, then time through a second readLong, then url,
        // title and icon. Java evaluates arguments left to right, which keeps this in step with
        // writeToParcel. checkSource is the first argument because a this(...) call must come
        // first.
        this(checkSource(parcel).readLong(), parcel.readLong(), requireString(parcel.readString()), requireString(parcel.readString()), (Bitmap) parcel.readParcelable(Bitmap.class.getClassLoader()));
    }

    private static Parcel checkSource(Parcel parcel) {
        Intrinsics.checkParameterIsNotNull(parcel, "source");
        return parcel;
    }

    /**
     * Turns a null url or title from the parcel into a NullPointerException, and because throwNpe
     * always throws, the return after it is never reached.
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
