/*
 * Carries one QoS measurement across the Binder inside the onQosResult list, which writeTypedList
 * and createTypedArrayList move through this CREATOR; the fields go id, loss, latency, and both
 * sides keep that order.
 */
package com.miderex.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The quality measured for one proxy of a QoS request: its [id], packet [loss] (0..1) and
 * [latency] in ms.
 */
class ProxyQos(val id: String?, val loss: Float, val latency: Float) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeFloat(loss)
        dest.writeFloat(latency)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ProxyQos> {
            override fun createFromParcel(source: Parcel) =
                ProxyQos(source.readString(), source.readFloat(), source.readFloat())

            override fun newArray(size: Int) = arrayOfNulls<ProxyQos>(size)
        }
    }
}
