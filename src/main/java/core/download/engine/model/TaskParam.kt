/*
 * What a caller hands over to create a task: the URL plus optional extra data and checksums, with
 * one subclass for HTTP tasks and one for BT tasks.
 */
package core.download.engine.model

import java.io.File

/**
 * As a data class, two wrappers of the same URL string are equal.
 */
data class DownloadUrl(val url: String)

open class TaskParam(
    val downloadUrl: DownloadUrl,
    val extra: Any? = null,
    val eTag: String? = null,
    val sha1: String? = null
)

/** An HTTP download into parentDir; a null fileName takes the name the URL check found. */
class NormalTaskParam(
    downloadUrl: DownloadUrl,
    val parentDir: File,
    val fileName: String?,
    val threadCount: Int = 1,
    extra: Any? = null,
    eTag: String? = null,
    sha1: String? = null
) : TaskParam(downloadUrl, extra, eTag, sha1)

/**
 * A BT task carries its key itself.
 */
class BtTaskParam(downloadUrl: DownloadUrl, val taskKey: String) : TaskParam(downloadUrl)
