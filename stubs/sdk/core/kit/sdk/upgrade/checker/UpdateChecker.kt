// Stands in for the update SDK's checker. The real one asks the update server whether a newer
// version exists; that server is outside and is not reached, so an update is known only when one
// was handed in (updateInfo). show() hands it to the host's dialog on the top activity.
package core.kit.sdk.upgrade.checker

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.update.UpdateDialogService
import app.update.UpdateInfo
import com.zenbenia.logic.VpnApplication

object UpdateChecker {
    var updateInfo: UpdateInfo? = null

    fun isUpdateNeeded(context: Context): Boolean = updateInfo != null

    fun builder() = Builder()

    fun isDialogShowing(context: Context): Boolean {
        val fm = (context as? FragmentActivity)?.supportFragmentManager ?: return false
        fm.executePendingTransactions()
        return fm.findFragmentByTag("update_dialog") != null
    }

    class Builder {
        private var dialog: UpdateDialogService? = null

        fun setDialog(dialog: UpdateDialogService) = apply { this.dialog = dialog }

        fun build() = Checker(dialog)
    }

    class Checker(private val dialog: UpdateDialogService?) {
        fun show() {
            val info = updateInfo ?: return
            val host = VpnApplication.getApplication().topActivity ?: return
            dialog?.show(host, info)
        }
    }
}
