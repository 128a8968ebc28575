/*
 * Both methods ask the PackageManager about a package by name with no flags; a missing package
 * raises NameNotFoundException, which they turn into false or -1 instead of letting it escape.
 */
package lib.app.base.tools.pkg

import android.content.Context
import android.content.pm.PackageManager

object UpgradeChecker {
    fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** The installed version code of [packageName], or -1 when it is not installed. */
    fun getVersionCode(context: Context, packageName: String): Long = try {
        context.packageManager.getPackageInfo(packageName, 0).longVersionCode
    } catch (e: PackageManager.NameNotFoundException) {
        -1L
    }
}
