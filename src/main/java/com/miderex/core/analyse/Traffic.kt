/*
 * Carries a traffic snapshot across the Binder as four raw longs with no names, so writeToParcel
 * and CREATOR must keep the same order: upload, download, totalDownBytes, totalTime.
 */
package com.miderex.core.analyse

import android.os.Parcel
import android.os.Parcelable

/**
 * Traffic of the running tunnel as the SOCKS helper reports it: bytes sent ([upload]) and received
 * ([download]) in this session, bytes received since the service started ([totalDownBytes]) and
 * ms since the session's first report ([totalTime]).
 */
class Traffic(val upload: Long, val download: Long, val totalDownBytes: Long, val totalTime: Long) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(upload)
        dest.writeLong(download)
        dest.writeLong(totalDownBytes)
        dest.writeLong(totalTime)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Traffic> {
            // Kotlin evaluates constructor arguments left to right, so the four reads fill the
            // fields in the order written.
            override fun createFromParcel(source: Parcel) =
                Traffic(source.readLong(), source.readLong(), source.readLong(), source.readLong())

            override fun newArray(size: Int) = arrayOfNulls<Traffic>(size)
        }
    }
}
