// Stands in for the update SDK's store check: an upgrade goes through the Play Store when the
// device has it, otherwise the update is downloaded.
package app.upgrade

import android.content.Context
import android.content.pm.PackageManager

object UpgradeChecker {
    fun isUpgradeAvailable(context: Context): Boolean = try {
        context.packageManager.getPackageInfo("com.android.vending", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
