/*
 * Shows a two-button message dialog that turns its buttons into a yes/no callback. Closing it with
 * back or an outside tap calls nothing, because only the buttons have listeners.
 */
package app.client.ui.main.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.zenbenia.logic.R

/** Tells a free user without VIP time how to get it for free; [onConfirm] gets whether they went for it. */
class FreeVipDialog(private val context: Context, private val onConfirm: (Boolean) -> Unit) {
    fun show() {
        AlertDialog.Builder(context)
            .setTitle(R.string.free_vip_title)
            .setMessage(R.string.free_vip_message)
            .setPositiveButton(R.string.free_vip_get) { _, _ -> onConfirm(true) }
            .setNegativeButton(R.string.server_dialog_cancel) { _, _ -> onConfirm(false) }
            .show()
    }
}
