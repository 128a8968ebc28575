/*
 * Shows a list dialog with two items and reports the tapped row as a number starting at 1. Tapping
 * the first row gives 1 and the second gives 2. A cancel, when enableCancel allows it, calls
 * nothing.
 */
package app.client.ui.common

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.zenbenia.logic.R

/**
 * Offers the purchase page (item 1) against a second choice (item 2): with [style] 2 going on
 * with the free servers, with style 3 the lucky wheel's free VIP time. Items are numbered from 1.
 */
class ChoiceDialog(
    private val activity: Activity,
    private val style: Int,
    private val enableCancel: Boolean,
    private val onItemSelected: (Int) -> Unit
) {
    fun show() {
        // Any style other than 3 falls back to the free-servers label.
        val second = if (style == 3) R.string.choice_free_vip else R.string.choice_free_servers
        val items = arrayOf(activity.getString(R.string.choice_free_trial), activity.getString(second))
        AlertDialog.Builder(activity)
            .setTitle(R.string.choice_title)
            .setItems(items) { _, which -> onItemSelected(which + 1) }
            .setCancelable(enableCancel)
            .show()
    }
}
