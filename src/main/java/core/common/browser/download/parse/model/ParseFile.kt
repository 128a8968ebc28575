/*
 * Contracts through which the file-info sheet reads a page's findings. An HttpFileInfo gives the
 * title, the download name and the ParseFile options, and the optional interfaces add a size or a
 * duration. TaskInfo and ResourceInfo then carry the chosen option and its details into a download
 * task.
 */
package core.common.browser.download.parse.model

/** One option of a page's file (a format or quality) that the file-info sheet lists. */
interface ParseFile {
    /** The key its URL check and its result go by. */
    fun key(): String
    fun url(): String
    fun format(): String
    fun label(): String
    /** The tag shown beside the label: the type of the checked file, from its mime type. */
    fun labelFor(mimeType: String?): String?
    val extension: String
    val thumbnail: String?
}

/** An option whose download name takes its label and type (a video's quality and format). */
interface TypedParseFile : ParseFile

/** What was found on a page: its title, the name a download takes, and the file's options. */
interface HttpFileInfo {
    val files: List<ParseFile>
    /**
     * Null when the page gave no cover image.
     */
    val cover: String?
    fun title(): String?
    fun name(): String
    /**
     * Null when the page gives none; the same value is what TaskInfo.referer holds.
     */
    fun referer(): String?
    fun rename(name: String)
}

/** A file whose size the page gave. */
interface SizedFileInfo {
    fun fileSize(): Long
}

/** A file whose play time (in seconds) the page gave. */
interface Timed {
    val duration: Long
}

/** The details of a download kept with its task. */
class TaskInfo(val name: String, val referer: String?, val size: Long, val type: Int, val title: String?)

/** The option a task downloads. */
class ResourceInfo(val url: String, val key: String, val format: String)
