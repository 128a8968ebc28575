/*
 * Records one search: its text, a numeric type, an id and the time it was made. It converts from
 * and to DBSearchHistory, travels as a Parcelable, and defines value equality over all four
 * fields. Only time can change after construction, through setTime.
 */
package com.lib.browser.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.lib.browser.db.entity.DBSearchHistory;

/**
 * The parcel layout is id, time, type, searchContent. The write and read sides must
 * match.
 */
public final class SearchHistory implements Parcelable {
    public static final Companion Companion = new Companion(null);
    /**
     * Creator that delegates every parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<SearchHistory> CREATOR = new Parcelable.Creator() {
        public SearchHistory createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new SearchHistory(parcel);
        }

        public SearchHistory[] newArray(int size) {
            return new SearchHistory[size];
        }
    };
    public long time;
    public final int type;
    public final long id;
    public final String searchContent;

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final SearchHistory fromEntity(DBSearchHistory dbSearchHistory) {
            Intrinsics.checkParameterIsNotNull(dbSearchHistory, "dbSearchHistory");
            // The entity's add time becomes time and its content becomes searchContent.
            return new SearchHistory(dbSearchHistory.getId(), dbSearchHistory.getAddTime(), dbSearchHistory.getType(), dbSearchHistory.getContent());
        }
    }

    // Default-argument form: bit 0 of the mask defaults id to 0, bit 1 defaults time to now.
    public SearchHistory(long id, long time, int type, String searchContent, int mask, DefaultConstructorMarker marker) {
        // Example: mask 3 gives id 0 and time set to the current milliseconds. Mask 0 keeps
        // both arguments, and other bits are ignored.
        this((mask & 1) != 0 ? 0 : id, (mask & 2) != 0 ? System.currentTimeMillis() : time, type, searchContent);
    }

    public SearchHistory(long id, long time, int type, String searchContent) {
        Intrinsics.checkParameterIsNotNull(searchContent, "searchContent");
        this.id = id;
        this.time = time;
        this.type = type;
        this.searchContent = searchContent;
    }

    public final long getTime() {
        return this.time;
    }

    public final int getType() {
        return this.type;
    }

    public final String getSearchContent() {
        return this.searchContent;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    /**
     * Fields go to DBSearchHistory in this class's own constructor order: id, time, type, content.
     */
    public final DBSearchHistory toDbEntity() {
        return new DBSearchHistory(this.id, this.time, this.type, this.searchContent);
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeLong(this.id);
        parcel.writeLong(this.time);
        parcel.writeInt(this.type);
        parcel.writeString(this.searchContent);
    }

    public int describeContents() {
        return 0;
    }

    public SearchHistory(Parcel parcel) {
        // Unlike the other models here, a null string read from the parcel becomes "" through
        // orEmpty instead of throwing, so the main constructor's non-null check still passes. The
        // reads run left to right in the written order: id, time, type, content.
        this(checkParcel(parcel).readLong(), parcel.readLong(), parcel.readInt(), orEmpty(parcel.readString()));
    }

    private static Parcel checkParcel(Parcel parcel) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        return parcel;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * All four fields take part, including time. The same search content at different times is
     * therefore unequal. setTime changes both equality and hash, so an instance should not be
     * mutated while it sits in a hash-based collection.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SearchHistory)) {
            return false;
        }
        SearchHistory searchHistory = (SearchHistory) obj;
        if (this.id != searchHistory.id || this.time != searchHistory.time || this.type != searchHistory.type || !Intrinsics.areEqual((Object) this.searchContent, (Object) searchHistory.searchContent)) {
            return false;
        }
        return true;
    }

    /**
     * Combines the fields with a 31 multiplier in the same order equals compares them, so equal
     * instances hash alike. For example, id 1, time 2, type 3 and empty content give
     * ((1*31+2)*31+3)*31+0 = 31806.
     */
    public int hashCode() {
        int contentHash;
        int idHash = Long.hashCode(this.id);
        int addTimeHash = Long.hashCode(this.time);
        String content = this.searchContent;
        if (content != null) {
            contentHash = content.hashCode();
        } else {
            contentHash = 0;
        }
        return (((((idHash * 31) + addTimeHash) * 31) + this.type) * 31) + contentHash;
    }

    public String toString() {
        return "SearchHistory(id=" + this.id + ", time=" + this.time + ", type=" + this.type + ", searchContent=" + this.searchContent + ")";
    }
}
