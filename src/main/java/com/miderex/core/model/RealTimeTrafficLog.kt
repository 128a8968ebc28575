/*
 * Carries the previous session's summary across the Binder as three longs and then reason as an
 * int. Only the order ties writeToParcel to CREATOR, so reading reason as a long or moving it
 * would shift every value after it.
 */
package com.miderex.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The summary of the previous session (bytes up and down, ms connected, stop reason). The client
 * hands it to the next connect, and the service sends it back with its realtime traffic reports.
 */
class RealTimeTrafficLog(val upload: Long, val download: Long, val time: Long, val reason: Int) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(upload)
        dest.writeLong(download)
        dest.writeLong(time)
        dest.writeInt(reason)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RealTimeTrafficLog> {
            override fun createFromParcel(source: Parcel) =
                RealTimeTrafficLog(source.readLong(), source.readLong(), source.readLong(), source.readInt())

            override fun newArray(size: Int) = arrayOfNulls<RealTimeTrafficLog>(size)
        }
    }
}
