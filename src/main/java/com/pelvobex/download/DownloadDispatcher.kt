/*
 * Keeps the in-memory registry of download schedulers keyed by task key, plus a list of unfinished
 * and a list of completed TaskInfo, and publishes both through LiveData. initialize must run
 * first: it opens the database and loads unfinished tasks on an IO coroutine, and createTask waits
 * on a ConditionVariable until that load ends. Every scheduler reports changes through the shared
 * TaskListener into updateTaskInfo, which moves entries between the lists, reorders them and calls
 * startPendingTasks. That call keeps the count of active tasks (START, RETRY, WAIT_NETWORK) at
 * DownloadConfig.maxConcurrentCount. A network reconnect restarts tasks waiting for the network.
 * The shared collections are guarded by one lock object, while the LiveData getters synchronize on
 * the object itself.
 */
package com.pelvobex.download

import android.os.ConditionVariable
import android.os.SystemClock

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import core.common.util.json.gson.Extra
import core.download.engine.DownloadLogger
import core.download.engine.DownloadScope
import core.download.engine.HttpDownloadScheduler
import core.download.engine.IScheduler
import core.download.engine.TaskInfoListener
import core.download.engine.bt.BtModule
import core.download.engine.db.DownloadInfo
import core.download.engine.model.BtTaskParam
import core.download.engine.model.CheckUrlResult
import core.download.engine.model.DownloadUrl
import core.download.engine.model.NormalTaskParam
import core.download.engine.model.TaskInfo
import core.download.engine.model.TaskParam
import core.download.engine.support.DownloadConfig
import core.download.engine.support.DownloadStats
import core.download.engine.support.TaskKeyGenerator
import core.download.engine.support.UrlChecker

import app.common.CommonEnv
import com.pelvobex.download.db.DownloadDatabase
import com.pelvobex.download.model.NetworkMonitor
import com.pelvobex.download.publish.BtFile

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object DownloadDispatcher {
    /**
     * Guards taskByKey, downloadTaskInfos and completedTaskInfos; getLiveTaskInfos and
     * getLiveCompleteTaskInfos lock on the object instead, so these are two separate monitors.
     */
    private val lock = Any()
    /**
     * One scheduler per task key; createTask refuses a key already present, and deleteTask and
     * release remove entries.
     */
    private val taskByKey = HashMap<String, IScheduler>()
    /**
     * Unfinished tasks, newest first: unknown tasks are inserted at index 0 and the list is sorted
     * on START, and this order decides which pending tasks start first (front) and which active
     * ones are demoted first (back).
     */
    private val downloadTaskInfos = ArrayList<TaskInfo>(4)
    /**
     * Finished tasks, with new successes inserted at the front.
     */
    private val completedTaskInfos = ArrayList<TaskInfo>(8)
    /**
     * Created lazily by the getters; release sets both to null so the next getter call builds
     * fresh LiveData.
     */
    private var liveTaskInfos: MutableLiveData<List<TaskInfo>>? = null
    private var liveCompleteTaskInfos: MutableLiveData<List<TaskInfo>>? = null
    /**
     * Per-task LiveData handed out by getAutoManageLiveTaskInfo; updateTaskInfo posts into an
     * entry only while it is present.
     */
    private val liveTaskInfoHolder: HashMap<String, MutableLiveData<TaskInfo>> by lazy {
        HashMap()
    }
    /**
     * BtFilesLiveData removes its own key from this map after its last observer is removed.
     */
    internal val liveBtFilesHolder: HashMap<String, MutableLiveData<List<BtFile>>> by lazy {
        HashMap<String, MutableLiveData<List<BtFile>>>()
    }
    private val btFileCompleteListeners: MutableList<(String) -> Unit> by lazy {
        ArrayList()
    }
    /**
     * Single listener passed to every scheduler, routing each status report to updateTaskInfo.
     */
    private val taskListener = TaskListener()
    /**
     * Starts closed, so createTask waits until initialize has run and its load coroutine has
     * completed.
     */
    private val databaseReady = ConditionVariable()
    /**
     * On reconnection, tasks parked in WAIT_NETWORK are restarted; disconnection is ignored here.
     */
    private val networkListener = object : NetworkMonitor.Callback {
        override fun onConnected(networkType: String) {
            resumeWaitingNetworkTasks()
        }

        override fun onDisconnected() {

        }
    }
    /**
     * Set by initialize; any database use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var database: DownloadDatabase

    /**
     * Must be called before createTask and the database-backed queries; it opens the database,
     * launches the asynchronous task load and only then subscribes to network changes.
     */
    fun initialize(file: File) {
        NetworkMonitor.init(CommonEnv.getContext())
        database = DownloadDatabase.getInstance(file)
        loadDownloadTasksFromDb()
        NetworkMonitor.addCallback(networkListener)
    }

    /**
     * Statuses counted against maxConcurrentCount; PENDING, PAUSE, ERROR and SUCCESS are not
     * active.
     */
    private fun isActiveStatus(status: String): Boolean {
        return status == "START" ||
                status == "RETRY" ||
                status == "WAIT_NETWORK"
    }

    /**
     * Returns null when the key is already registered, when the parameter is neither
     * NormalTaskParam nor BtTaskParam, or when BtModule yields no scheduler, and throws for
     * BtTaskParam without the module installed; otherwise returns the new task's TaskInfo.
     */
    fun createTask(taskParam: TaskParam): TaskInfo? {
        // Tasks reloaded from the database are registered first, so a new task cannot clash with them.
        databaseReady.block()
        val url = taskParam.downloadUrl.url
        // BtTaskParam supplies its own key; other tasks get one from TaskKeyGenerator for their
        // DownloadUrl.
        val taskKey = if (taskParam is BtTaskParam) {
            taskParam.taskKey
        } else {
            TaskKeyGenerator.generate(taskParam.downloadUrl)
        }
        // The duplicate check and the insert into taskByKey happen under one lock, so two
        // concurrent calls with the same key cannot both register.
        synchronized(lock) {
            if (taskByKey.containsKey(taskKey)) {
                return null
            }
            val createTime = System.currentTimeMillis()
            val extra = Extra.gson.toJson(taskParam.extra)
            val scheduler: IScheduler =
                if (taskParam is NormalTaskParam) {
                    val config = DownloadConfig
                    // A URL accepted by urlMatcher overrides the Wi-Fi rules: a match gives
                    // wifiOnly false and wifiOnlyLimit -1, while a non-match takes both from
                    // DownloadConfig.
                    val checkUrlLimit = config.urlMatcher?.matches(taskParam.downloadUrl) ?: false
                    val wifiOnly = if (checkUrlLimit) false else config.isWifiOnly(url)
                    val wifiOnlyLimit = if (checkUrlLimit) -1L else config.wifiOnlyLimit
                    val downloadUrl = taskParam.downloadUrl
                    val saveDir = taskParam.parentDir.absolutePath
                    val fileName: String? = taskParam.fileName
                    val threadCount: Int = taskParam.threadCount
                    val eTag: String? = taskParam.eTag
                    val sha1: String? = taskParam.sha1
                    val taskInfo = DownloadInfo(
                        taskKey, downloadUrl, saveDir, fileName, threadCount,
                        createTime = createTime, updateTime = createTime,
                        wifiOnly = wifiOnly, wifiOnlyLimit = wifiOnlyLimit,
                        extra = extra, eTag = eTag, sha1 = sha1
                    )
                    HttpDownloadScheduler(taskInfo, taskListener, database)
                } else if (taskParam is BtTaskParam) {
                    if (!BtModule.isInstalled()) {
                        throw IllegalStateException("The BT module is not installed")
                    }
                    // A null scheduler from the module makes createTask return null before
                    // anything is registered.
                    BtModule.createScheduler(taskParam, taskListener, database) ?: return null
                } else {
                    return null
                }
            val file = scheduler.getFileName()
            DownloadStats.onTaskCreate(
                taskKey, url, taskParam.eTag,
                taskParam.sha1, file
            )
            taskByKey[taskKey] = scheduler
            val taskInfo = scheduler.getTaskInfo()
            // Counts active entries in downloadTaskInfos, re-entering the same monitor, which JVM
            // locks allow; e.g. with maxConcurrentCount 3 and 2 active tasks the new one starts,
            // with 3 it is marked PENDING.
            if (getActiveTaskCount() < DownloadConfig.maxConcurrentCount) {
                scheduler.start()
            } else {
                scheduler.markPending()
            }
            return taskInfo
        }
    }


    /**
     * Called when the completed LiveData is first created; loads stored SUCCESS rows into
     * completedTaskInfos and posts the result.
     */
    private fun loadCompleteTasksFromDb() {
        DownloadScope.ioScope().launch {
            val downloadInfos = database.downloadInfoDao().getByStatus("SUCCESS")
            DownloadLogger.log("loadCompleteTaskFromDb loadCount = " + downloadInfos?.size)
            downloadInfos?.let { downloadInfos ->
                val items = downloadInfos.map {
                    TaskInfo.from(it)
                }
                synchronized(lock) {
                    // Only rows whose key is not yet listed are appended, so successes already
                    // inserted at the front by updateTaskInfo stay there and are not listed twice.
                    completedTaskInfos.addAll(items.filter { item ->
                        completedTaskInfos.none { it.taskKey == item.taskKey }
                    })
                }
                postCompleteTasks()
            }

        }
    }

    private fun loadDownloadTasksFromDb() {
        // Closed before the load and opened once the load has finished, after the loaded tasks
        // are registered, added to the list and posted.
        databaseReady.close()
        // invokeOnCompletion fires whether the coroutine ends normally, fails or is cancelled, so
        // a failed load still releases createTask.
        DownloadScope.ioScope().launch {
            // Every unfinished status is loaded here; SUCCESS rows are loaded separately by
            // loadCompleteTasksFromDb.
            val downloadInfos = database.downloadInfoDao().getByStatus(
                "START",
                "PAUSE",
                "PENDING",
                "ERROR",
                "RETRY",
                "WAIT_NETWORK"
            )
            DownloadLogger.log("loadDownloadTaskFromDb loadCount = ${downloadInfos?.size}")
            downloadInfos?.let { downloadInfos ->
                val items = downloadInfos.map {
                    // Stored active statuses are reset to PENDING so startPendingTasks decides
                    // which run again; with limit 3 and five such rows, at most three receive
                    // start().
                    if (isActiveStatus(it.status)) {
                        it.status = "PENDING"
                    }
                    // The stored mime type picks the scheduler kind, and HTTP schedulers also get
                    // restore() before use.
                    val scheduler = if (it.mimeType == "application/x-bittorrent") {
                        BtModule.restoreScheduler(it, taskListener, database)
                    } else {
                        HttpDownloadScheduler(it, taskListener, database).also {
                            it.restore()
                        }
                    }
                    // Each scheduler is registered as it is built, while createTask is still
                    // blocked on databaseReady.
                    synchronized(lock) { taskByKey[it.taskKey] = scheduler }
                    scheduler.getTaskInfo()
                }
                synchronized(lock) {
                    downloadTaskInfos.addAll(items)
                }
                startPendingTasks()
                postActiveTasks()
            }
        }.invokeOnCompletion { databaseReady.open() }
    }

    /**
     * Both posters send a copy of the list, so later in-place changes to the live list do not
     * reach observers.
     */
    private fun postCompleteTasks() {
        getLiveCompleteTaskInfos().postValue(completedTaskInfos.toList())
    }

    private fun postActiveTasks() {
        getLiveTaskInfos().postValue(downloadTaskInfos.toList())
    }

    /**
     * Schedulers are collected under the lock and paused after it is released; tasks already
     * PAUSE, ERROR or SUCCESS are skipped, while PENDING ones are paused too.
     */
    fun pauseAllTasks() {
        val schedulers = ArrayList<IScheduler>()
        synchronized(lock) {
            for (taskInfo in downloadTaskInfos) {
                if (taskInfo.status == "PAUSE"
                    || taskInfo.status == "ERROR"
                    || taskInfo.status == "SUCCESS"
                ) {
                    continue
                }
                taskByKey[taskInfo.taskKey]?.let {
                    schedulers.add(it)
                }
            }
        }
        // Pause starting from the last collected task
        for (task in schedulers.asReversed()) {
            task.pause()
        }
    }

    /**
     * Unknown keys are ignored.
     */
    fun pauseTask(taskKey: String) {
        if (!taskByKey.containsKey(taskKey)) return
        taskByKey[taskKey]!!.pause()
    }

    /**
     * Prefers the registered scheduler's TaskInfo and falls back to the stored row, giving null
     * when neither exists; the callback runs on the main thread.
     */
    fun queryTaskInfo(taskKey: String, callback: (TaskInfo?) -> Unit) {
        DownloadScope.ioScope().launch {
            var taskInfo = taskByKey[taskKey]?.getTaskInfo()
            if (taskInfo == null) {
                val downloadInfo = database.downloadInfoDao().getByTaskKey(taskKey)
                taskInfo = downloadInfo?.let { TaskInfo.from(it) }
            }
            withContext(Dispatchers.Main) {
                callback(taskInfo)
            }
        }
    }


    /**
     * Releases every scheduler and clears the registry, both lists, the cached LiveData and
     * per-task LiveData, then unregisters the network callback; liveBtFilesHolder and the database
     * are not touched.
     */
    fun release() {
        synchronized(lock) {
            downloadTaskInfos.clear()
            completedTaskInfos.clear()
            liveTaskInfos = null
            liveCompleteTaskInfos = null
            liveTaskInfoHolder.clear()
            taskByKey.forEach {
                it.value.release()
            }
            taskByKey.clear()
            NetworkMonitor.removeCallback(networkListener)
        }
    }

    /**
     * Walks the list front to back: the first maxCount inactive tasks get start(), and later tasks
     * that are neither active nor PENDING get markPending(). E.g. limit 3 with 1 active gives
     * maxCount 2, so the first two inactive entries start and a PAUSE entry after them becomes
     * PENDING.
     */
    fun scheduleTasks() {
        var maxCount = DownloadConfig.maxConcurrentCount - getActiveTaskCount()
        synchronized(lock) {
            for (taskInfo in downloadTaskInfos) {
                if (maxCount > 0 && !isActiveStatus(taskInfo.status)) {
                    taskByKey[taskInfo.taskKey]?.let {
                        it.start()
                    }
                    maxCount--
                    continue
                }
                if (isActiveStatus(taskInfo.status) || taskInfo.status == "PENDING") {
                    continue
                }
                taskByKey[taskInfo.taskKey]?.let {
                    it.markPending()
                }
            }
        }
    }


    /**
     * Starts the task if a slot is free, otherwise marks it PENDING; unknown keys are ignored. The
     * task's own status is part of the count, so an active task with all slots full is marked
     * PENDING.
     */
    fun scheduleTask(taskKey: String) {
        if (!taskByKey.containsKey(taskKey)) return
        if (getActiveTaskCount() < DownloadConfig.maxConcurrentCount) {
            taskByKey[taskKey]!!.start()
        } else {
            taskByKey[taskKey]!!.markPending()
        }
    }

    /**
     * Handles every scheduler report. SUCCESS moves the task from the unfinished list to the front
     * of the completed list; any other status inserts it at the front or replaces its entry in
     * place. START re-sorts with TaskPriorityComparator, and SUCCESS, PAUSE or ERROR free a slot,
     * so pending tasks are started.
     */
    private fun updateTaskInfo(taskInfo: TaskInfo) {
        val key = taskInfo.taskKey
        // Per-task observers are posted outside the lock, and only when that key's LiveData has
        // been requested.
        if (liveTaskInfoHolder.containsKey(key)) {
            liveTaskInfoHolder[key]?.postValue(taskInfo)
        }
        synchronized(lock) {
            val status = taskInfo.status
            if (status == "SUCCESS") {
                if (!completedTaskInfos.contains(taskInfo)) {
                    completedTaskInfos.add(0, taskInfo)
                }
                postCompleteTasks()
                if (downloadTaskInfos.contains(taskInfo)) {
                    downloadTaskInfos.remove(taskInfo)
                }
            } else {
                // contains, remove and indexOf match entries through TaskInfo.equals, and the
                // newer object replaces the equal entry.
                if (!downloadTaskInfos.contains(taskInfo)) {
                    downloadTaskInfos.add(0, taskInfo)
                } else {
                    val i = downloadTaskInfos.indexOf(taskInfo)
                    downloadTaskInfos[i] = taskInfo
                }
            }
            when (status) {
                "START" -> {
                    downloadTaskInfos.sortWith(TaskPriorityComparator)
                }

                "SUCCESS",
                "PAUSE",
                "ERROR" -> {
                    startPendingTasks()
                }
            }
        }
        postActiveTasks()
    }

    /**
     * Matches by key and removes at most one entry from each list, breaking right after because
     * continuing to iterate an ArrayList after remove throws ConcurrentModificationException;
     * removing an unfinished entry also starts pending tasks.
     */
    private fun removeTaskInfo(taskKey: String) {
        synchronized(lock) {
            for (taskKeyItem in downloadTaskInfos) {
                if (taskKeyItem.taskKey == taskKey) {
                    downloadTaskInfos.remove(taskKeyItem)
                    postActiveTasks()
                    startPendingTasks()
                    break
                }
            }
            for (taskKeyItem in completedTaskInfos) {
                if (taskKeyItem.taskKey == taskKey) {
                    completedTaskInfos.remove(taskKeyItem)
                    postCompleteTasks()
                    break
                }
            }
        }
    }

    fun resumeWaitingNetworkTasks() {
        synchronized(lock) {
            // Iterates a copy, so changes made to downloadTaskInfos during start() cannot break
            // the iteration.
            for (taskInfo in downloadTaskInfos.toList()) {
                val task = taskByKey[taskInfo.taskKey] ?: continue
                if (task.getStatus() == "WAIT_NETWORK") {
                    val config = DownloadConfig
                    // With the global wifiOnly set, only Wi-Fi resumes a task; otherwise any
                    // connection does. A task whose condition is not met stays in WAIT_NETWORK.
                    if (config.wifiOnly && NetworkMonitor.isWifi) {
                        task.start()
                    } else
                        if (!config.wifiOnly && NetworkMonitor.isConnected
                    ) {
                        task.start()
                    }
                }
            }
        }
    }

    /**
     * Built on first call with a snapshot of the current list; later updates arrive via
     * postActiveTasks.
     */
    fun getLiveTaskInfos(): MutableLiveData<List<TaskInfo>> {
        synchronized(this) {
            if (liveTaskInfos == null) {
                liveTaskInfos = MutableLiveData<List<TaskInfo>>().apply {
                    postValue(downloadTaskInfos.toList())
                }
            }
            return liveTaskInfos!!
        }
    }

    /**
     * Created once, and that first creation also launches the database load of SUCCESS rows, which
     * posts the merged list later.
     */
    fun getLiveCompleteTaskInfos(): MutableLiveData<List<TaskInfo>> {
        synchronized(this) {
            if (liveCompleteTaskInfos == null) {
                liveCompleteTaskInfos = MutableLiveData<List<TaskInfo>>().apply {
                    // A database load always runs and posts later. A non-empty list is posted at
                    // once.
                    if (completedTaskInfos.isNotEmpty()) {
                        postValue(completedTaskInfos.toList())
                    }
                    loadCompleteTasksFromDb()
                }
            }
            return liveCompleteTaskInfos!!
        }
    }

    /**
     * With free slots it starts PENDING entries from the front of the list; when over the limit it
     * marks active entries PENDING from the back. E.g. limit 2 with 4 active gives count -2, so
     * the last two active entries are demoted.
     */
    fun startPendingTasks() {
        val totalCount = DownloadConfig.maxConcurrentCount
        val activeTasksCount = getActiveTaskCount()
        val count = totalCount - activeTasksCount
        synchronized(lock) {
            if (count > 0) {
                var pendingCount = count
                for (taskInfo in downloadTaskInfos.toList()) {
                    if (taskInfo.status == "PENDING" &&
                        pendingCount > 0
                    ) {
                        taskByKey[taskInfo.taskKey]?.let {
                            it.start()
                        }
                        pendingCount--
                    }
                    if (pendingCount == 0) {
                        break
                    }
                }
            } else if (count < 0) {
                var activeTasksCount = count
                for (i in downloadTaskInfos.size - 1 downTo 0) {
                    val taskInfo = downloadTaskInfos[i]
                    if (isActiveStatus(taskInfo.status) && activeTasksCount < 0) {
                        taskByKey[taskInfo.taskKey]?.let {
                            it.markPending()
                        }
                        activeTasksCount++
                    }
                    if (activeTasksCount == 0) break
                }
            }
        }

    }

    /**
     * Returns the Job so the caller can cancel the check. With isDetectResumable, a stored row for
     * the URL's key, or for a bittorrent result's own key, ends the check with code 10001 and the
     * stored size, mime type and file name.
     */
    fun checkUrl(
        downloadUrl: DownloadUrl,
        isDetectResumable: Boolean,
        callback: (CheckUrlResult) -> Unit
    ): Job {

        return DownloadScope.ioScope().launch {
            val taskKey = TaskKeyGenerator.generate(downloadUrl)
            DownloadStats.onCheckUrlStart(taskKey, downloadUrl.url)
            val startTime = SystemClock.uptimeMillis()
            // Wraps every result: it records the elapsed time since startTime in DownloadStats and
            // then calls the caller's callback, both on the main thread.
            val endCall: (CheckUrlResult) -> Unit = {
                DownloadScope.ioScope().launch(Dispatchers.Main) {
                    DownloadStats.onCheckUrlEnd(
                        taskKey,
                        downloadUrl.url,
                        it.code.toString(),
                        SystemClock.uptimeMillis() - startTime,
                        it.mimeType
                    )
                    callback(it)
                }
            }
            // A row under the URL-derived key means the task already exists, so the network check
            // is skipped.
            if (isDetectResumable) {
                val checkFile = database.downloadInfoDao().getByTaskKey(taskKey)
                if (checkFile != null) {
                    endCall(
                        CheckUrlResult(
                            10001,
                            "Already in the download list",
                            taskKey,
                            checkFile.contentLength,
                            checkFile.mimeType,
                            checkFile.fileName
                        )
                    )
                    return@launch
                }
            }
            val result = UrlChecker.check(downloadUrl)
            val downloadInfo = if (isDetectResumable) {
                if (result.mimeType == "application/x-bittorrent" &&
                    result.taskKey.isNotEmpty()
                ) {
                    // Torrents are looked up again by the key from the check result
                    database.downloadInfoDao().getByTaskKey(result.taskKey)
                } else {
                    null
                }
            } else {
                null
            }
            if (downloadInfo != null) {
                endCall(
                    CheckUrlResult(
                        10001,
                        "Already in the download list",
                        result.taskKey,
                        downloadInfo.contentLength,
                        downloadInfo.mimeType,
                        downloadInfo.fileName
                    )
                )
            } else {
                endCall(result)
            }
        }
    }

    /**
     * A registered scheduler deletes itself; otherwise the stored row is removed directly, with
     * its file when deleteFile is set. Either way the task leaves both lists and the registry, its
     * per-task LiveData receives null, and the callback gets true on the main thread.
     */
    fun deleteTask(taskKey: String, deleteFile: Boolean, callback: (Boolean) -> Unit) {
        DownloadScope.ioScope().launch {
            taskByKey[taskKey]?.let {
                it.delete(deleteFile)
            } ?: run {
                if (deleteFile) {
                    val downloadInfo = database.downloadInfoDao().getByTaskKey(taskKey)
                    downloadInfo?.let {
                        // The path is built from the stored saveDir and fileName.
                        val file = File(it.saveDir, it.fileName)
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                }
                database.downloadInfoDao().deleteByTaskKey(taskKey)
            }
            removeTaskInfo(taskKey)
            synchronized(lock) {
                taskByKey.remove(taskKey)
            }
            liveTaskInfoHolder[taskKey]?.postValue(null)
            withContext(Dispatchers.Main) {
                callback(true)
            }
        }
    }

    /**
     * Returns one shared LiveData per key, creating it on first request and seeding it with the
     * registered scheduler's TaskInfo; when its last observer is removed it drops itself from
     * liveTaskInfoHolder, so the next call builds a fresh one.
     */
    fun getAutoManageLiveTaskInfo(taskKey: String): MutableLiveData<TaskInfo> {
        var liveTaskInfo = liveTaskInfoHolder[taskKey]
        if (liveTaskInfo == null) {
            liveTaskInfo = object : MutableLiveData<TaskInfo>() {
                override fun removeObserver(observer: Observer<in TaskInfo>) {
                    super.removeObserver(observer)
                    if (!hasObservers()) {
                        liveTaskInfoHolder.remove(taskKey)
                    }
                }
            }
            taskByKey[taskKey]?.getTaskInfo()?.let {
                liveTaskInfo.postValue(it)
            }
            liveTaskInfoHolder[taskKey] = liveTaskInfo
        }
        return liveTaskInfo
    }


    /**
     * Returns the live list itself, not a copy; other methods change it under the lock.
     */
    fun getCompletedTaskInfos(): ArrayList<TaskInfo> {
        return completedTaskInfos
    }

    /**
     * Active tasks come before inactive ones; among active tasks the latest startTime comes first,
     * and among the rest the latest createTime. E.g. active startTimes 100 and 200 sort as 200,
     * 100.
     */
    object TaskPriorityComparator : Comparator<TaskInfo> {
        override fun compare(o1: TaskInfo, o2: TaskInfo): Int {
            return if (isActiveStatus(o1.status) && isActiveStatus(o2.status)) {
                o2.startTime.compareTo(o1.startTime)
            } else if (isActiveStatus(o1.status)) {
                -1
            } else if (isActiveStatus(o2.status)) {
                1
            } else {
                o2.createTime.compareTo(o1.createTime)
            }
        }
    }

    /**
     * Counts entries whose TaskInfo status is active, as recorded in the list rather than queried
     * from the schedulers.
     */
    fun getActiveTaskCount(): Int {
        var count = 0
        synchronized(lock) {
            for (item in downloadTaskInfos) {
                count += if (isActiveStatus(item.status)) {
                    1
                } else {
                    0
                }
            }
        }
        return count
    }

    /**
     * Forwards every scheduler report to updateTaskInfo, on whatever thread the scheduler calls
     * it.
     */
    private class TaskListener : TaskInfoListener {
        override fun onTaskInfo(taskInfo: TaskInfo) {
            updateTaskInfo(taskInfo)
        }
    }
}
