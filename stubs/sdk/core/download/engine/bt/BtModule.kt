/*
 * Stand-in for the downloader's BitTorrent module, which no registry serves in a form that runs
 * here: it reports itself as not installed, so the dispatcher refuses BT tasks, and it restores a
 * stored BT row as a task that stays in its stored state.
 */
package core.download.engine.bt

import com.pelvobex.download.db.DownloadDatabase
import core.download.engine.IScheduler
import core.download.engine.TaskInfoListener
import core.download.engine.db.DownloadInfo
import core.download.engine.model.BtTaskParam
import core.download.engine.model.TaskInfo

object BtModule {
    fun isInstalled(): Boolean = false

    fun createScheduler(param: BtTaskParam, listener: TaskInfoListener, database: DownloadDatabase): IScheduler? = null

    fun restoreScheduler(info: DownloadInfo, listener: TaskInfoListener, database: DownloadDatabase): IScheduler =
        object : IScheduler {
            override fun start() {}
            override fun pause() {}
            override fun markPending() {}
            override fun delete(deleteFile: Boolean) = database.downloadInfoDao().deleteByTaskKey(info.taskKey)
            override fun release() {}
            override fun getTaskInfo() = TaskInfo.from(info)
            override fun getStatus() = info.status
            override fun getFileName() = info.fileName
        }
}
