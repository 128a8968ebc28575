package core.download.engine

import android.util.Log

/**
 * Writes download engine messages to the debug log under the Downloader tag.
 */
object DownloadLogger {
    fun log(msg: String) {
        Log.d("Downloader", msg)
    }
}
