/*
 * Holds a logging config that Gson reads from the "host" and "sampling" keys, with a nested
 * SampleConfig of integer values keyed by short names. Both classes implement Parcelable, so they
 * can cross Bundles and Intents. Each CREATOR rebuilds its object through the Parcel constructor,
 * which must read fields in the exact order that writeToParcel writes them. Because every
 * constructor parameter has a default, Kotlin generates a no-arg constructor that Gson can use, so
 * keys missing from the JSON keep their defaults.
 */
package com.miderex.sdk.analysis.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LogConfig(
    @SerializedName("host")
    var host: String? = null,
    @SerializedName("sampling")
    var sampling: SampleConfig? = null,
) : Parcelable {
    /**
     * The SampleConfig class loader lets readParcelable find the nested class, and a null sampling
     * that was written comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(SampleConfig::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(host)
        parcel.writeParcelable(sampling, flags)
    }

    override fun describeContents(): Int = 0

    @Keep
    data class SampleConfig(
        // 连接相关信息
        @SerializedName("conn")
        var connection: Int = MAX,
        // 断开连接日志
        @SerializedName("disc")
        var disconnect: Int = 0,
        // sdk 初始化
        @SerializedName("act")
        var sdkInit: Int = 0,
        // cstart 数据
        @SerializedName("cstart")
        var connectStart: Int = 0,
        @SerializedName("api")
        var api: Int = 0,
        @SerializedName("con2")
        var traffic: Int = 0,
    ) : Parcelable {
        /**
         * The six ints map to the fields purely by position, so a field added here must be added
         * at the same place in writeToParcel, or later values shift into the wrong fields.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(connection)
            parcel.writeInt(disconnect)
            parcel.writeInt(sdkInit)
            parcel.writeInt(connectStart)
            parcel.writeInt(api)
            parcel.writeInt(traffic)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion object CREATOR gives SampleConfig the static CREATOR field that the
         * Parcelable framework looks up.
         */
        companion object CREATOR : Parcelable.Creator<SampleConfig> {
            override fun createFromParcel(parcel: Parcel): SampleConfig {
                return SampleConfig(parcel)
            }

            override fun newArray(size: Int): Array<SampleConfig?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object {
        const val MAX = 10000

        @JvmField
        val CREATOR: Parcelable.Creator<LogConfig> = object : Parcelable.Creator<LogConfig> {
            override fun createFromParcel(parcel: Parcel): LogConfig {
                return LogConfig(parcel)
            }

            override fun newArray(size: Int): Array<LogConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
