/*
 * Both values come from the app's own package info, which is read anew on each call; a null
 * version name becomes an empty string.
 */
package core.sdk.client.info

import com.zenbenia.logic.VpnApplication

/** The VPN client SDK's version: the SDK is built into the app, so it is the app's version. */
object SdkInfo {
    private val packageInfo
        get() = VpnApplication.getApplication().let { it.packageManager.getPackageInfo(it.packageName, 0) }

    fun getVersionName(): String = packageInfo.versionName ?: ""

    fun getVersionCode(): Int = packageInfo.versionCode
}
