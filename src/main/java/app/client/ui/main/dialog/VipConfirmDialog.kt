/*
 * Shows a yes/no message dialog: the use button calls onResult(true) and cancel calls
 * onResult(false). Dismissing it any other way reports nothing.
 */
package app.client.ui.main.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.zenbenia.logic.R

/** Asks a user with VIP time whether to spend it on a VIP server; [onResult] gets the answer. */
class VipConfirmDialog(private val context: Context, private val onResult: (Boolean) -> Unit) {
    fun show() {
        AlertDialog.Builder(context)
            .setTitle(R.string.vip_confirm_title)
            .setMessage(R.string.vip_confirm_message)
            .setPositiveButton(R.string.vip_confirm_use) { _, _ -> onResult(true) }
            .setNegativeButton(R.string.server_dialog_cancel) { _, _ -> onResult(false) }
            .show()
    }
}
