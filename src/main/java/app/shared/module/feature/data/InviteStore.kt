/*
 * Keeps the invite code and counts in the private preferences file invite, under the keys code,
 * count and total, through the holder's delegates; the file is looked up on every access.
 */
package app.shared.module.feature.data

import android.content.Context
import android.content.SharedPreferences
import app.config.PreferenceHolder
import com.zenbenia.logic.VpnApplication

/**
 * The invite page's record: the user's invite code, the invites already paid (-1 until the first
 * answer from the server) and the server's total.
 */
object InviteStore : PreferenceHolder {
    override val sharedPreferences: SharedPreferences
        get() = VpnApplication.getApplication().getSharedPreferences("invite", Context.MODE_PRIVATE)

    var inviteCode by createStringPreference("code", "")
    var inviteCount by createIntPreference("count", -1)
    var inviteTotal by createIntPreference("total", 0)
}
