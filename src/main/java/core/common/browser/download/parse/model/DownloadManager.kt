package core.common.browser.download.parse.model

import android.os.Environment
import android.webkit.MimeTypeMap
import com.pelvobex.download.DownloadDispatcher
import core.download.engine.model.DownloadUrl
import core.download.engine.model.NormalTaskParam
import java.io.File

/** Adds the downloads the browser finds, into Download/bunny, and names their files. */
object DownloadManager {
    private const val ILLEGAL = "/\\:*?\"<>|"
    private var fileName = ""

    val folder: File
        get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "bunny")

    /** The title of the file being added: the name a task with none takes. */
    fun setFileName(name: String) {
        fileName = name
    }

    fun isValidName(name: String) = name.isNotEmpty() && name.length <= 255 && name.none { it in ILLEGAL }

    /** The name with the extension of the file's type (else of its type label): "Cats.mp4". */
    fun resolveName(name: String, label: String, mimeType: String?): String {
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: label.lowercase()
        return if (ext.isEmpty() || name.endsWith(".$ext")) name else "$name.$ext"
    }

    /** The task added, or null when the downloader refuses it (the same file is in the list). */
    fun addTask(name: String, resource: ResourceInfo, info: TaskInfo): core.download.engine.model.TaskInfo? {
        return DownloadDispatcher.createTask(NormalTaskParam(DownloadUrl(resource.url), folder, name.ifEmpty { fileName }, extra = info))
    }
}
