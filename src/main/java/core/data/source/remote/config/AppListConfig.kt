/*
 * Turns the remote config's operation-app JSON into AppInfo rows for the app list.
 */
package core.data.source.remote.config

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenbenia.logic.main.utils.PackageUtils.AppInfo
import com.zenbenia.logic.main.utils.PackageUtils.OperationInfo

/** Reads the app-list entries of the remote config: a JSON array of operation entries. */
object AppListConfig {
    /** Each entry becomes an app of type 2; an empty or unreadable value gives no apps. */
    fun deserializeAppList(json: String): List<AppInfo> {
        // A parse failure is caught, and fromJson gives null for an empty string, so both end as
        // an empty list.
        val entries: List<OperationInfo>? = try {
            Gson().fromJson(json, object : TypeToken<List<OperationInfo>>() {}.type)
        } catch (e: Exception) {
            null
        }
        return entries.orEmpty().map {
            // A missing pkg becomes an empty package name. The version fields stay blank, and the
            // whole entry rides along as operationInfo.
            AppInfo(type = 2, name = it.name, packageName = it.pkg ?: "", version = "", versionCode = 0, icon = null, operationInfo = it)
        }
    }
}
