package com.zenbenia.logic.purchase.dialog

import android.app.Activity
import android.app.AlertDialog
import com.zenbenia.logic.R

/**
 * Congratulates the user on a paid purchase; onClick gets 1 for the OK button, 0 when the dialog
 * is cancelled. Type 1 is a VIP subscription.
 */
class CongratsDialog(activity: Activity, type: Int, private val onClick: (Int) -> Unit) : AlertDialog(activity) {
    init {
        setTitle(R.string.congrats_title)
        setMessage(activity.getString(if (type == 1) R.string.congrats_vip else R.string.congrats_purchase))
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok)) { _, _ -> onClick(1) }
        setOnCancelListener { onClick(0) }
    }
}
