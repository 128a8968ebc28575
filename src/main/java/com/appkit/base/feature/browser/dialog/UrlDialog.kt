/*
 * Shows a notice that can only be left through its two buttons. Agreeing stores the choice and
 * continues, and cancelling closes the activity.
 */
package com.appkit.base.feature.browser.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.appkit.base.prefs.Preferences
import com.zenbenia.logic.R

/**
 * The browser's notice, shown until the user accepts it; accepting goes on to the page.
 */
class UrlDialog(private val activity: Activity, private val onAgree: () -> Unit) {
    fun show() {
        AlertDialog.Builder(activity)
            .setMessage(R.string.browser_notice)
            .setPositiveButton(R.string.browser_agree) { _, _ ->
                Preferences.agreed = true
                // Runs after the flag is saved, so anything it starts already sees the notice as
                // accepted.
                onAgree()
            }
            .setNegativeButton(R.string.browser_cancel) { _, _ -> activity.finish() }
            .setCancelable(false)
            .show()
    }
}
