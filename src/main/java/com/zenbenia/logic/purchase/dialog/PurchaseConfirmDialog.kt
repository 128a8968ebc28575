/*
 * An AlertDialog that shows the confirm message. Continue runs onConfirm; Cancel only closes the
 * dialog. Nothing appears until a caller calls show().
 */
package com.zenbenia.logic.purchase.dialog

import android.app.Activity
import android.app.AlertDialog
import com.zenbenia.logic.R

/**
 * Asks a user who already subscribes to confirm buying again; onConfirm runs on Continue.
 */
class PurchaseConfirmDialog(activity: Activity, private val onConfirm: () -> Unit) : AlertDialog(activity) {
    init {
        setMessage(activity.getString(R.string.purchase_confirm_message))
        setButton(BUTTON_POSITIVE, activity.getString(R.string.purchase_confirm_continue)) { _, _ -> onConfirm() }
        setButton(BUTTON_NEGATIVE, activity.getString(android.R.string.cancel)) { _, _ -> }
    }
}
