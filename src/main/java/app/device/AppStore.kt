/*
 * Tries the store's market link first and falls back to the web details page only when no activity
 * handles that link. Both intents carry NEW_TASK so that a context which is not an activity can
 * start them.
 */
package app.device

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens an app's page in the store, or on the web when no store app takes it.
 */
object AppStore {
    @JvmStatic
    fun openStorePage(context: Context, packageName: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
