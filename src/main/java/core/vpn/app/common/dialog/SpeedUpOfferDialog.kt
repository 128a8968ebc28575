/*
 * Wraps a two-button AlertDialog that is built fresh on each show.
 */
package core.vpn.app.common.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.zenbenia.logic.R

/** Offers a faster connection after a speed-up; accepting runs [onAccept]. */
class SpeedUpOfferDialog(private val context: Context, private val onAccept: () -> Unit) {
    fun show() {
        // Cancel has no listener, so it only closes the dialog; onAccept runs only from the
        // positive button.
        AlertDialog.Builder(context)
            .setTitle(R.string.speed_up_offer_title)
            .setMessage(R.string.speed_up_offer_msg)
            .setPositiveButton(R.string.speed_up_offer_ok) { _, _ -> onAccept() }
            .setNegativeButton(R.string.speed_up_offer_cancel, null)
            .show()
    }
}
