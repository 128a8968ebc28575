/*
 * Two invite-page helpers: one copies text to the clipboard with a confirming toast, and the other
 * shows a rules dialog whose show event is logged separately from showing it.
 */
package app.shared.module.feature.widget

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.event.EventTracker
import com.zenbenia.logic.R
import com.zenbenia.logic.VpnApplication
import core.kit.base.common.ext.ToastUtil

object ClipboardUtil {
    fun copy(text: String) {
        // Using the application context lets copy run without an activity.
        val context = VpnApplication.getApplication()
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("invite_code", text))
        ToastUtil.show(context, context.getString(R.string.invite_code_copied))
    }
}

/** The invite rules. */
class InviteRuleDialog(private val activity: Activity) {
    companion object {
        fun logEvent(page: String) = EventTracker.logEvent("invite_rule_show", "page" to page)
    }

    fun show() {
        // The OK button has no listener, so it only dismisses the dialog.
        AlertDialog.Builder(activity)
            .setTitle(R.string.invite_rule_title)
            .setMessage(R.string.invite_rule_content)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
