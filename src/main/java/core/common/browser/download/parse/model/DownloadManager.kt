/*
 * Turns a file the browser found into a download task. resolveName adds the extension, freeName
 * numbers the name until no task or file in the folder holds it, and addTask hands the task to the
 * downloader. fileName is shared state, so setFileName must run before addTask for an empty name
 * to take the page title.
 */
package core.common.browser.download.parse.model

import android.os.Environment
import android.webkit.MimeTypeMap
import com.pelvobex.download.DownloadDispatcher
import com.zenbenia.logic.VpnApplication
import com.zenbenia.logic.main.browser.download.DownloadService
import core.common.browser.ext.Settings
import core.download.engine.model.DownloadUrl
import core.download.engine.model.NormalTaskParam
import java.io.File

/** Adds the downloads the browser finds, into Download/bunny, and names their files. */
object DownloadManager {
    /** The characters a file name can't hold. */
    const val ILLEGAL_NAME_CHARS = "/\\:*?\"<>|"
    /**
     * Kept across tasks, so a later task with an empty name reuses the last title unless
     * setFileName runs again.
     */
    private var fileName = ""

    /**
     * Computed on every read and never created here; the transfer makes missing parent folders
     * before it writes.
     */
    val folder: File
        get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "bunny")

    /** The title of the file being added: the name a task with none takes. */
    fun setFileName(name: String) {
        fileName = name
    }

    /**
     * Fails on an empty name, on more than 255 characters, or on any char of ILLEGAL_NAME_CHARS:
     * "Cats?.mp4" fails on the question mark.
     */
    fun isValidName(name: String) = name.isNotEmpty() && name.length <= 255 && name.none { it in ILLEGAL_NAME_CHARS }

    /** The name with the extension of the file's type (else of its type label): "Cats.mp4". */
    fun resolveName(name: String, label: String, mimeType: String?): String {
        // A mime type the platform map doesn't know falls back to the lowercased label, so label
        // "MP4" gives "mp4".
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: label.lowercase()
        // Adds no extension twice: with ext mp4, "Cats" becomes "Cats.mp4" and "Cats.mp4" stays as
        // it is. An empty ext leaves the name unchanged.
        return if (ext.isEmpty() || name.endsWith(".$ext")) name else "$name.$ext"
    }

    /**
     * The task added, or null when the downloader refuses it (the same file is in the list); with
     * notifications on, the download service shows its progress.
     */
    fun addTask(name: String, resource: ResourceInfo, info: TaskInfo): core.download.engine.model.TaskInfo? =
        DownloadDispatcher.createTask(NormalTaskParam(DownloadUrl(resource.url), folder, freeName(name.ifEmpty { fileName }), extra = info))?.also {
            // Sits behind the safe call, so the service starts only when createTask returned a
            // task.
            if (Settings.settings.isShowNotification) DownloadService.start(VpnApplication.getApplication())
        }

    /** The name, numbered when a file or another task in the folder has it: "Cats (1).mp4". */
    private fun freeName(name: String): String {
        // Names already used by live or finished tasks that save into this same folder path.
        val taken = (DownloadDispatcher.getLiveTaskInfos().value.orEmpty() + DownloadDispatcher.getCompletedTaskInfos())
            .filter { it.saveDir == folder.absolutePath }.mapNotNull { it.fileName }
        // The last dot-part with its dot, or empty when there is no dot: "Cats.mp4" gives ".mp4".
        val ext = name.substringAfterLast('.', "").let { if (it.isEmpty()) "" else ".$it" }
        // Tries the name itself, then "Cats (1).mp4", "Cats (2).mp4" and so on, until one is
        // neither a task's name nor an existing file.
        return generateSequence(0) { it + 1 }.map { if (it == 0) name else "${name.removeSuffix(ext)} ($it)$ext" }
            .first { it !in taken && !File(folder, it).exists() }
    }
}
