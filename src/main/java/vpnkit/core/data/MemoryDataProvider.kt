/*
 * gson reads MyGsonFactory's lazy delegate on each access, so all callers share one instance,
 * built on first use.
 */
package vpnkit.core.data

import com.google.gson.Gson
import com.miderex.sdk.MyGsonFactory

/**
 * Values the SDK keeps in memory: the shared Gson and the host-list switches read once from the
 * preferences and sent to the service on each bind.
 */
object MemoryDataProvider {
    val gson: Gson
        get() = MyGsonFactory.gsonDelegate.value

    /**
     * Null until assigned.
     */
    var usingBypassHost: Boolean? = null

    var usingPassHost: Boolean? = null

    var usingNewAdsServer: Boolean = true
}
