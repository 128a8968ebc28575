/*
 * An immutable per-task snapshot built from a DownloadInfo. Its identity is the task key alone, so
 * sets and list diffs treat an updated snapshot as the same item.
 */
package core.download.engine.model

import core.download.engine.db.DownloadInfo

/**
 * A snapshot of one task for the lists; two snapshots of the same task are equal.
 */
class TaskInfo(
    val taskKey: String,
    val status: String,
    val startTime: Long,
    val createTime: Long,
    val url: String = "",
    val saveDir: String = "",
    val fileName: String? = null,
    val contentLength: Long = -1,
    val downloadedLength: Long = 0
) {
    /**
     * Status and progress are left out, so snapshots of one task at 10% and at 90% compare equal;
     * changes must be checked field by field.
     */
    override fun equals(other: Any?) = other is TaskInfo && other.taskKey == taskKey

    override fun hashCode() = taskKey.hashCode()

    override fun toString() = "TaskInfo($taskKey, $status, $fileName, $downloadedLength/$contentLength)"

    companion object {
        /**
         * A SUCCESS task reports contentLength as downloaded, whatever length was passed in.
         */
        fun from(info: DownloadInfo, startTime: Long = 0, downloadedLength: Long = 0) = TaskInfo(
            info.taskKey, info.status, startTime, info.createTime, info.downloadUrl.url,
            info.saveDir, info.fileName, info.contentLength,
            if (info.status == "SUCCESS") info.contentLength else downloadedLength
        )
    }
}
