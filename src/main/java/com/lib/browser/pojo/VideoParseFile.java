/*
 * Holds one parsed video file entry. The entry has a stream URL, an optional separate audio URL,
 * its size, format, quality, title and request headers. Gson maps JSON keys onto the fields
 * through @SerializedName, the Parcelable methods carry it between components, and the
 * TypedParseFile methods expose it as a key, a URL, an extension and labels. fileId, format,
 * quality, url and title must be non-null when built through a constructor, while audioUrl,
 * referer, type and userAgent may be null. Equality and hashing cover all twelve fields.
 */
package com.lib.browser.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import core.common.browser.download.parse.model.TypedParseFile;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class VideoParseFile implements Parcelable, TypedParseFile {
    /**
     * Creator that delegates every parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<VideoParseFile> CREATOR = new Parcelable.Creator() {
        public VideoParseFile createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "source");
            return new VideoParseFile(parcel);
        }

        public VideoParseFile[] newArray(int size) {
            return new VideoParseFile[size];
        }
    };
    @SerializedName("url_audio")
    private final String audioUrl;
    @SerializedName("f_id")
    private final String fileId;
    @SerializedName("format")
    private final String format;
    @SerializedName("height")
    private final int height;
    @SerializedName("length")
    private long length;
    @SerializedName("quality")
    private final String quality;
    @SerializedName("referer")
    private final String referer;
    @SerializedName("title")
    private final String title;
    @SerializedName("url")
    private final String url;
    @SerializedName("type")
    private final String type;
    @SerializedName("user_agent")
    private final String userAgent;
    @SerializedName("width")
    private final int width;

    /**
     * Only the first five strings are checked non-null, and the last four may be null.
     */
    public VideoParseFile(String fid, int width, int height, String format, long length, String quality, String url, String title, String audioUrl, String referer, String type, String userAgent) {
        Intrinsics.checkParameterIsNotNull(fid, "fid");
        Intrinsics.checkParameterIsNotNull(format, "format");
        Intrinsics.checkParameterIsNotNull(quality, "quality");
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(title, "title");
        this.fileId = fid;
        this.width = width;
        this.height = height;
        this.format = format;
        this.length = length;
        this.quality = quality;
        this.url = url;
        this.title = title;
        this.audioUrl = audioUrl;
        this.referer = referer;
        this.type = type;
        this.userAgent = userAgent;
    }

    /** The key of its check and its task: its file id, else its URL. */
    public String key() {
        return fileId != null ? fileId : url;
    }

    public String url() {
        return url;
    }

    public String format() {
        // Returns the resolved extension, not the raw format field: format when non-null, else one
        // taken from the URL.
        return getExtension();
    }

    public String label() {
        // A missing quality yields "" instead of null, so callers always get a string.
        return quality != null ? quality : "";
    }

    /** The checked file's type as a tag ("MP4"); null before the check. */
    public String labelFor(String mimeType) {
        // Locale.ROOT keeps upper-casing independent of the device language, since some locales
        // map letters such as "i" differently. A MIME type that MimeTypeMap does not know gives
        // null here.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return ext == null ? null : ext.toUpperCase(Locale.ROOT);
    }

    public String getExtension() {
        // The URL fallback uses MimeTypeMap.getFileExtensionFromUrl, so a URL ending in "clip.mp4"
        // yields "mp4". The constructors rule out a null format, so this branch is only reached
        // for instances Gson fills without running a constructor.
        return format != null ? format : MimeTypeMap.getFileExtensionFromUrl(url);
    }

    public String getThumbnail() {
        // Always returns null, because this type offers no thumbnail.
        return null;
    }

    public final String getAudioUrl() {
        return this.audioUrl;
    }

    public final String getFileId() {
        return this.fileId;
    }

    public final String getFormat() {
        return this.format;
    }

    public final int getHeight() {
        return this.height;
    }

    public final long getLength() {
        return this.length;
    }

    public final String getQuality() {
        return this.quality;
    }

    public final String getReferer() {
        return this.referer;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final int getWidth() {
        return this.width;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "dest");
        // Writes twelve values in constructor parameter order. The Parcel constructor reads them
        // back in the same order, so a new field must go into both at the same position.
        parcel.writeString(this.fileId);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeString(this.format);
        parcel.writeLong(this.length);
        parcel.writeString(this.quality);
        parcel.writeString(this.url);
        parcel.writeString(this.title);
        parcel.writeString(this.audioUrl);
        parcel.writeString(this.referer);
        parcel.writeString(this.type);
        parcel.writeString(this.userAgent);
    }

    public int describeContents() {
        return 0;
    }

    public VideoParseFile(Parcel parcel) {
        // Reads in the same order writeToParcel writes. fileId, format, quality, url and title go
        // through requireString and throw NullPointerException when null, while the last four
        // strings pass through as read. checkSource wraps the first read because the this(...)
        // call must come first.
        this(requireString(checkSource(parcel).readString()), parcel.readInt(), parcel.readInt(), requireString(parcel.readString()), parcel.readLong(), requireString(parcel.readString()), requireString(parcel.readString()), requireString(parcel.readString()), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
    }

    private static Parcel checkSource(Parcel parcel) {
        Intrinsics.checkParameterIsNotNull(parcel, "source");
        return parcel;
    }

    /**
     * throwNpe always throws, so the trailing return is never reached.
     */
    private static String requireString(String value) {
        if (value != null) {
            Intrinsics.checkExpressionValueIsNotNull(value, "source.readString()!!");
            return value;
        }
        Intrinsics.throwNpe();
        return null;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoParseFile)) {
            return false;
        }
        VideoParseFile videoParseFile = (VideoParseFile) obj;
        // Compares all twelve fields, and the strings go through Intrinsics.areEqual, which treats
        // two nulls as equal.
        if (!Intrinsics.areEqual((Object) this.fileId, (Object) videoParseFile.fileId) || this.width != videoParseFile.width || this.height != videoParseFile.height || !Intrinsics.areEqual((Object) this.format, (Object) videoParseFile.format) || this.length != videoParseFile.length || !Intrinsics.areEqual((Object) this.quality, (Object) videoParseFile.quality) || !Intrinsics.areEqual((Object) this.url, (Object) videoParseFile.url) || !Intrinsics.areEqual((Object) this.title, (Object) videoParseFile.title) || !Intrinsics.areEqual((Object) this.audioUrl, (Object) videoParseFile.audioUrl) || !Intrinsics.areEqual((Object) this.referer, (Object) videoParseFile.referer) || !Intrinsics.areEqual((Object) this.type, (Object) videoParseFile.type) || !Intrinsics.areEqual((Object) this.userAgent, (Object) videoParseFile.userAgent)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the fields in equals' order: fileId, width, height, format, length, quality, url,
     * title, audioUrl, referer, type, userAgent. Before each next field it multiplies the running
     * value by 31 and counts a null string as 0, so equal instances hash alike. int overflow
     * simply wraps.
     */
    public int hashCode() {
        int fileIdHash;
        int formatHash;
        int qualityHash;
        int urlHash;
        int titleHash;
        int audioUrlHash;
        int refererHash;
        int typeHash;
        String fileIdValue = this.fileId;
        // Starts at 0, so a null userAgent adds nothing without an else branch.
        int userAgentHash = 0;
        if (fileIdValue != null) {
            fileIdHash = fileIdValue.hashCode();
        } else {
            fileIdHash = 0;
        }
        // upToHeight already includes the trailing multiply by 31, so the next step only adds
        // formatHash.
        int upToHeight = ((((fileIdHash * 31) + this.width) * 31) + this.height) * 31;
        String formatValue = this.format;
        if (formatValue != null) {
            formatHash = formatValue.hashCode();
        } else {
            formatHash = 0;
        }
        int upToLength = (((upToHeight + formatHash) * 31) + Long.hashCode(this.length)) * 31;
        String qualityValue = this.quality;
        if (qualityValue != null) {
            qualityHash = qualityValue.hashCode();
        } else {
            qualityHash = 0;
        }
        int upToQuality = (upToLength + qualityHash) * 31;
        String urlValue = this.url;
        if (urlValue != null) {
            urlHash = urlValue.hashCode();
        } else {
            urlHash = 0;
        }
        int upToUrl = (upToQuality + urlHash) * 31;
        String titleValue = this.title;
        if (titleValue != null) {
            titleHash = titleValue.hashCode();
        } else {
            titleHash = 0;
        }
        int upToTitle = (upToUrl + titleHash) * 31;
        String audioUrlValue = this.audioUrl;
        if (audioUrlValue != null) {
            audioUrlHash = audioUrlValue.hashCode();
        } else {
            audioUrlHash = 0;
        }
        int upToAudioUrl = (upToTitle + audioUrlHash) * 31;
        String refererValue = this.referer;
        if (refererValue != null) {
            refererHash = refererValue.hashCode();
        } else {
            refererHash = 0;
        }
        int upToReferer = (upToAudioUrl + refererHash) * 31;
        String typeValue = this.type;
        if (typeValue != null) {
            typeHash = typeValue.hashCode();
        } else {
            typeHash = 0;
        }
        int upToType = (upToReferer + typeHash) * 31;
        String userAgentValue = this.userAgent;
        if (userAgentValue != null) {
            userAgentHash = userAgentValue.hashCode();
        }
        return upToType + userAgentHash;
    }

    public String toString() {
        // Labels fileId as "fid", after the constructor parameter, not the JSON key "f_id".
        return "VideoParseFile(fid=" + this.fileId + ", width=" + this.width + ", height=" + this.height + ", format=" + this.format + ", length=" + this.length + ", quality=" + this.quality + ", url=" + this.url + ", title=" + this.title + ", audioUrl=" + this.audioUrl + ", referer=" + this.referer + ", type=" + this.type + ", userAgent=" + this.userAgent + ")";
    }
}
