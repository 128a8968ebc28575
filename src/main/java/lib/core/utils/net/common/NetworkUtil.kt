/*
 * Reads the active network info; a null context, a missing service and no active network all give
 * "not_net".
 */
package lib.core.utils.net.common

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    /** Name of the active network's type: "wifi", "mobile", ..., or "not_net" when there is none. */
    fun getNetworkType(context: Context?): String {
        val mgr = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return "not_net"
        val info = mgr.activeNetworkInfo ?: return "not_net"
        // Types other than wifi use the platform's type name in lower case, so "MOBILE" becomes
        // "mobile".
        return if (info.type == ConnectivityManager.TYPE_WIFI) "wifi" else (info.typeName ?: "mobile").lowercase()
    }

    fun isNetworkAvailable(context: Context?): Boolean =
        getNetworkType(context) != "not_net"
}
