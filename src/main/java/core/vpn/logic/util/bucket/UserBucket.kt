/*
 * Gives each install a stable bucket number kept in the "bucket" preferences. A developer override
 * takes precedence over it.
 */
package core.vpn.logic.util.bucket

import android.content.Context
import android.content.SharedPreferences
import app.config.PreferenceHolder
import app.device.DeveloperSettings
import com.zenbenia.logic.VpnApplication

/** The user's bucket, 0..99: drawn once and kept, or the developer's debug bucket when one is set. */
object UserBucket : PreferenceHolder {
    override val sharedPreferences: SharedPreferences
        get() = VpnApplication.getApplication().getSharedPreferences("bucket", Context.MODE_PRIVATE)

    /**
     * -1 means no bucket has been drawn yet.
     */
    private var stored by createIntPreference("bucket", -1)

    @JvmStatic
    fun getBucket(): Int {
        // Any text that parses as an integer wins. It is not clamped or stored, so removing it
        // brings back the stored bucket.
        DeveloperSettings.instance.developerBucket2.toIntOrNull()?.let { return it }
        // Drawn once: nextInt(100) gives 0..99, which is kept for later calls.
        if (stored < 0) stored = kotlin.random.Random.nextInt(100)
        return stored
    }
}
