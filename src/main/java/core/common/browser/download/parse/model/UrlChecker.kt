/*
 * Links a sheet option to the downloader's URL check and maps file extensions to task icons.
 * checkUrl pairs every result with the option it came from, so the callback knows which row to
 * update.
 */
package core.common.browser.download.parse.model

import com.pelvobex.download.DownloadDispatcher
import com.zenbenia.logic.R
import core.download.engine.model.CheckUrlResult
import core.download.engine.model.DownloadUrl
import kotlinx.coroutines.Job

/** An option's URL check as the sheet shows it. */
class UrlCheckResult(val file: ParseFile, private val result: CheckUrlResult) {
    fun result() = result
}

/** Checks an option's URL with the downloader, and picks the icon of a file type. */
object UrlChecker {
    private val videos = setOf("mp4", "m4v", "webm", "mkv", "3gp", "mov", "avi", "flv", "ts", "m3u8")
    private val audios = setOf("mp3", "m4a", "aac", "wav", "ogg", "flac", "opus")

    /**
     * The returned Job can be cancelled when the sheet no longer needs the answer. The callback
     * gets the option back together with the result.
     */
    fun checkUrl(file: ParseFile, callback: (UrlCheckResult) -> Unit): Job =
        DownloadDispatcher.checkUrl(DownloadUrl(file.url()), true) { callback(UrlCheckResult(file, it)) }

    /**
     * Case is ignored, so "MP4" and "mp4" both give the video icon. An empty or unlisted extension
     * gives the generic icon.
     */
    fun iconFor(extension: String): Int = when (extension.lowercase()) {
        in videos -> R.drawable.ic_task_video_default
        in audios -> R.drawable.ic_task_audio_default
        else -> R.drawable.ic_task_custom_default
    }
}
