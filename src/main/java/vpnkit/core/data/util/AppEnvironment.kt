/*
 * VpnManager.init must set appContext before the first instance is built, because the constructor
 * reads it and reading a lateinit before assignment throws UninitializedPropertyAccessException.
 * Each instance opens the private vpn_sdk preferences, which hold the ExcludedApps and
 * IncludedApps sets. The TelephonyManager is looked up on each access and is null if the service
 * is not one.
 */
package vpnkit.core.data.util

import android.content.Context
import android.content.SharedPreferences
import android.telephony.TelephonyManager

/**
 * The SDK's context and settings: the application context given to VpnManager.init, the SDK's
 * preferences and the per-app routing lists kept there.
 */
class AppEnvironment {
    val context: Context = appContext

    val preferences: SharedPreferences = context.getSharedPreferences("vpn_sdk", Context.MODE_PRIVATE)

    val telephonyManager: TelephonyManager?
        get() = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    /** Apps kept out of the tunnel when the filter mode is 2. */
    fun excludedAppList(): Set<String>? = preferences.getStringSet("ExcludedApps", null)

    /** Apps routed through the tunnel in the other filter modes; none means all apps. */
    fun includedAppList(): Set<String>? = preferences.getStringSet("IncludedApps", null)

    companion object {
        // JvmStatic gives Java callers static getInstance and setInstance methods on
        // AppEnvironment.
        @JvmStatic
        var instance: AppEnvironment? = null

        // Reassigned on every init call, even when instance already exists.
        lateinit var appContext: Context
    }
}
