/*
 * Builds a two-button alert on the given Activity. The positive button opens the purchase
 * introduction page with source retain_dialog, and the negative button just closes the dialog.
 */
package core.lib.common.vip

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.zenbenia.logic.R
import com.zenbenia.logic.purchase.PurchaseIntroduceActivity

/** Shown when the purchase page was left unpaid: offers the purchase page once more. */
class PurchaseRetainDialog(private val activity: Activity) {
    /**
     * Each call builds and shows a new dialog, so two calls stack two dialogs.
     */
    fun show() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.retain_title)
            .setMessage(R.string.retain_message)
            .setPositiveButton(R.string.choice_free_trial) { _, _ ->
                PurchaseIntroduceActivity.Companion.start(activity, "retain_dialog")
            }
            .setNegativeButton(R.string.server_dialog_cancel, null)
            .show()
    }
}
