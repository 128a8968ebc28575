/*
 * The calls every task's scheduler answers, HttpDownloadScheduler being the HTTP one. Status comes
 * back as strings such as START, PAUSE or SUCCESS.
 */
package core.download.engine

import core.download.engine.model.TaskInfo

/**
 * Runs one download task; every status change is reported to its TaskInfoListener.
 */
interface IScheduler {
    fun start()
    fun pause()
    fun markPending()
    fun delete(deleteFile: Boolean)
    fun release()
    fun getTaskInfo(): TaskInfo
    fun getStatus(): String
    fun getFileName(): String?
}

interface TaskInfoListener {
    fun onTaskInfo(taskInfo: TaskInfo)
}
