/*
 * Shows a plain alert once, and remembers in the usage_report preferences that it did; callers
 * check shouldShow before calling show. The flag is set as soon as show is called, before the user
 * answers, and the OK button only closes the dialog.
 */
package vpn.shared.app.logic.dialog

import android.app.Activity
import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog
import app.config.PreferenceHolder
import com.zenbenia.logic.R
import com.zenbenia.logic.VpnApplication

/** A one-time prompt on the usage report asking the user to rate the connection with the stars. */
class PromptDialog(private val activity: Activity) {
    fun show() {
        Shown.shown = true
        AlertDialog.Builder(activity)
            .setTitle(R.string.usage_prompt_title)
            .setMessage(R.string.usage_prompt_msg)
            .setPositiveButton(R.string.usage_prompt_ok, null)
            .show()
    }

    /**
     * Keeps the flag in the app's private usage_report preferences (mode 0), so it survives
     * restarts.
     */
    private object Shown : PreferenceHolder {
        override val sharedPreferences: SharedPreferences
            get() = VpnApplication.getApplication().getSharedPreferences("usage_report", 0)
        var shown by createBooleanPreference("prompt_shown", false)
    }

    companion object {
        fun shouldShow(): Boolean = !Shown.shown
    }
}
