package com.lib.browser.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.lib.browser.db.entity.DBSearchHistory;

/**
 * The parcel layout is id, addTime, contentType, searchContent. The write and read sides must
 * match.
 */
public final class SearchHistory implements Parcelable {
    public static final Companion Companion = new Companion(null);
    public static final Parcelable.Creator<SearchHistory> CREATOR = new Parcelable.Creator() {
        public SearchHistory createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new SearchHistory(parcel);
        }

        public SearchHistory[] newArray(int size) {
            return new SearchHistory[size];
        }
    };
    public long addTime;
    public final int contentType;
    public final long id;
    public final String searchContent;

    public static final class Companion {
        public Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final SearchHistory fromEntity(DBSearchHistory dbSearchHistory) {
            Intrinsics.checkParameterIsNotNull(dbSearchHistory, "dbSearchHistory");
            return new SearchHistory(dbSearchHistory.getId(), dbSearchHistory.getAddTime(), dbSearchHistory.getType(), dbSearchHistory.getContent());
        }
    }

    // Default-argument form: bit 0 of the mask defaults id to 0, bit 1 defaults addTime to now.
    public SearchHistory(long id, long addTime, int contentType, String searchContent, int mask, DefaultConstructorMarker marker) {
        // Example: mask 3 gives id 0 and addTime set to the current milliseconds. Mask 0 keeps
        // both arguments, and other bits are ignored.
        this((mask & 1) != 0 ? 0 : id, (mask & 2) != 0 ? System.currentTimeMillis() : addTime, contentType, searchContent);
    }

    public SearchHistory(long id, long addTime, int contentType, String searchContent) {
        Intrinsics.checkParameterIsNotNull(searchContent, "searchContent");
        this.id = id;
        this.addTime = addTime;
        this.contentType = contentType;
        this.searchContent = searchContent;
    }

    public final long getAddTime() {
        return this.addTime;
    }

    public final int getContentType() {
        return this.contentType;
    }

    public final String getSearchContent() {
        return this.searchContent;
    }

    public final void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public final DBSearchHistory toDbEntity() {
        return new DBSearchHistory(this.id, this.addTime, this.contentType, this.searchContent);
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeLong(this.id);
        parcel.writeLong(this.addTime);
        parcel.writeInt(this.contentType);
        parcel.writeString(this.searchContent);
    }

    public int describeContents() {
        return 0;
    }

    public SearchHistory(Parcel parcel) {
        // A null searchContent in the parcel becomes an empty string instead of throwing. This
        // differs from the other pojos here.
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
     * All four fields take part, including addTime. The same search content at different times is
     * therefore unequal. setAddTime changes both equality and hash, so an instance should not be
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
        if (this.id != searchHistory.id || this.addTime != searchHistory.addTime || this.contentType != searchHistory.contentType || !Intrinsics.areEqual((Object) this.searchContent, (Object) searchHistory.searchContent)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        int contentHash;
        int idHash = Long.hashCode(this.id);
        int addTimeHash = Long.hashCode(this.addTime);
        String content = this.searchContent;
        if (content != null) {
            contentHash = content.hashCode();
        } else {
            contentHash = 0;
        }
        // Fields are combined with multiplier 31 in the same order equals compares them. Int
        // overflow simply wraps.
        return (((((idHash * 31) + addTimeHash) * 31) + this.contentType) * 31) + contentHash;
    }

    public String toString() {
        return "SearchHistory(id=" + this.id + ", addTime=" + this.addTime + ", contentType=" + this.contentType + ", searchContent=" + this.searchContent + ")";
    }
}
