/*
 * Moves a server choice across the Binder: writeToParcel flattens the eleven constructor values
 * and then the five plugin switches, and CREATOR builds a Proxy from the constructor values and
 * sets the switches afterwards. Booleans travel as the ints 1 or 0, and networkType through
 * writeValue. Both lists of fields must stay in the same order.
 */
package com.miderex.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A server the tunnel connects to, as the helper SOCKS client is told: address, key and cipher,
 * plus the transport plugin switches. [id], [flag], [networkType] and [session] identify the
 * choice in reports.
 */
class Proxy(
    val id: String?,
    val host: String?,
    val port: Int,
    val key: String?,
    val method: String?,
    val country: String?,
    val premium: Boolean,
    val isAds: Boolean = false,
    val flag: String? = null,
    val networkType: Int? = null,
    val session: String? = null
) : Parcelable {
    /**
     * These switches are not constructor parameters, so CREATOR sets them in apply once the object
     * exists.
     */
    @JvmField var oFlagEnabled = false
    @JvmField var ffPluginEnabled = false
    @JvmField var ffPluginOptions: String? = null
    @JvmField var vvPluginEnabled = false
    @JvmField var vvPluginOptions: String? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(host)
        dest.writeInt(port)
        dest.writeString(key)
        dest.writeString(method)
        dest.writeString(country)
        dest.writeInt(if (premium) 1 else 0)
        dest.writeInt(if (isAds) 1 else 0)
        dest.writeString(flag)
        // writeValue tags the value with its type, so a null networkType comes back as null rather
        // than 0.
        dest.writeValue(networkType)
        dest.writeString(session)
        dest.writeInt(if (oFlagEnabled) 1 else 0)
        dest.writeInt(if (ffPluginEnabled) 1 else 0)
        dest.writeString(ffPluginOptions)
        dest.writeInt(if (vvPluginEnabled) 1 else 0)
        dest.writeString(vvPluginOptions)
    }

    override fun describeContents() = 0

    /**
     * Leaves out key and method, so a printed Proxy shows only id, address and country.
     */
    override fun toString() = "Proxy($id $host:$port $country)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Proxy> {
            override fun createFromParcel(source: Parcel) = Proxy(
                source.readString(), source.readString(), source.readInt(), source.readString(),
                source.readString(), source.readString(), source.readInt() != 0, source.readInt() != 0,
                source.readString(), source.readValue(Int::class.java.classLoader) as Int?, source.readString()
            ).apply {
                oFlagEnabled = source.readInt() != 0
                ffPluginEnabled = source.readInt() != 0
                ffPluginOptions = source.readString()
                vvPluginEnabled = source.readInt() != 0
                vvPluginOptions = source.readString()
            }

            override fun newArray(size: Int) = arrayOfNulls<Proxy>(size)
        }
    }
}
