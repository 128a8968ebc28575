/*
 * Builds one of two ACTION_SEND intents, then lists the activities that accept it as ShareItemInfo
 * entries, each with an explicit target. For the APK share, it grants the chosen package read
 * access to the file's content URI.
 */
package base.app.core.module.share

import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import app.shared.module.feature.data.InviteStore
import com.app.core.feature.share.model.ShareItemInfo
import com.zenbenia.logic.R
import com.zenbenia.logic.VpnApplication
import java.io.File

/**
 * What the share sheet shares: the app's own APK file, or a link to the app with the user's
 * invite code. The targets are the installed apps that take such a share.
 */
object ShareRepository {
    private const val APK_TYPE = "application/vnd.android.package-archive"
    private const val LINK_TYPE = "text/plain"

    fun apkSources(): Intent {
        val context = VpnApplication.getApplication()
        val dir = File(context.cacheDir, "share").apply { mkdirs() }
        val apk = File(dir, context.getString(R.string.app_name) + ".apk")
        // Copies the installed APK into cache/share on every call, overwriting the last copy; when
        // sourceDir is not a file, the copy is skipped.
        File(context.applicationInfo.sourceDir).takeIf { it.isFile }?.copyTo(apk, overwrite = true)
        // FileProvider throws unless a provider with authority packageName.share covers this cache
        // path.
        val uri: Uri = FileProvider.getUriForFile(context, context.packageName + ".share", apk)
        return Intent(Intent.ACTION_SEND).setType(APK_TYPE).putExtra(Intent.EXTRA_STREAM, uri)
    }

    fun linkSources(): Intent {
        val context = VpnApplication.getApplication()
        // The string resource is formatted with the package name first and the invite code second.
        val text = context.getString(R.string.share_link_text, context.packageName, InviteStore.inviteCode)
        return Intent(Intent.ACTION_SEND).setType(LINK_TYPE).putExtra(Intent.EXTRA_TEXT, text)
    }

    fun loadItems(sources: Intent): List<ShareItemInfo> {
        val pm = VpnApplication.getApplication().packageManager
        return pm.queryIntentActivities(sources, 0).map {
            // Each target copies the sources intent, so its extras and type carry over; NEW_TASK
            // is required if it is started from a non-activity context.
            val target = Intent(sources).setClassName(it.activityInfo.packageName, it.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ShareItemInfo(it.loadLabel(pm), it.loadIcon(pm), target, it.activityInfo.packageName, sources.type ?: LINK_TYPE)
        }
    }

    /** Lets the target app read the shared file. */
    fun grantPermission(intent: Intent, packageName: String, mimeType: String) {
        // Link shares carry only text, so nothing is granted for them.
        if (mimeType == APK_TYPE) {
            val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) ?: return
            VpnApplication.getApplication().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }
}
