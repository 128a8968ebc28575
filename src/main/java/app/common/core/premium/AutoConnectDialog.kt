/*
 * Shows a dialog with a title only and three buttons mapped to answer codes: the positive button
 * gives 3 and the neutral button gives 1. The negative button only dismisses the dialog, as does
 * back or an outside tap. The constructor's flag and delay values are not read when the dialog is
 * shown.
 */
package app.common.core.premium

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.zenbenia.logic.R

/**
 * Asked before an auto-connect: 1 the purchase page, 3 connect to the fastest free server; a
 * cancel answers nothing.
 */
class AutoConnectDialog(
    private val activity: Activity,
    private val flag: Int,
    private val shouldDelaySetFastlyServer: Boolean,
    private val onSelect: (Int) -> Unit
) {
    fun show() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.auto_connect_title)
            .setPositiveButton(R.string.auto_connect_fastest) { _, _ -> onSelect(3) }
            .setNeutralButton(R.string.choice_free_trial) { _, _ -> onSelect(1) }
            .setNegativeButton(R.string.server_dialog_cancel, null)
            .show()
    }
}
