/*
 * Runs a foreground service that keeps an ongoing notification counting active downloads for as
 * long as any exist. onCreate builds the notification, goes foreground and then observes
 * DownloadDispatcher's live task list with no lifecycle. taskListObserver attaches one
 * TaskObserver per active task key and rewrites the title, or stops the service when no task is in
 * START or RETRY. Each TaskObserver posts a separate dismissible notification with a rising
 * completion count when its task reaches SUCCESS. The companion's counters and isRunning flag are
 * process-wide; start and stop read the flag to skip redundant calls, and onCreate resets both
 * counters.
 */
package com.zenbenia.logic.main.browser.download

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder

import androidx.annotation.RequiresApi
import androidx.collection.ArrayMap
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer

import com.zenbenia.logic.R

import com.pelvobex.download.DownloadDispatcher
import core.download.engine.model.TaskInfo
import core.logging.library.android.util.AppLogger

import java.util.concurrent.atomic.AtomicInteger

class DownloadService : Service() {

    companion object {
        /**
         * Set to the number of START or RETRY tasks on each list change rather than accumulated,
         * so it can go down as tasks leave those states.
         */
        val totalCount = AtomicInteger(0)
        /**
         * Incremented once for each SUCCESS a TaskObserver sees, and reset to zero in onCreate, so
         * it counts completions for the current service instance only.
         */
        val completedCount = AtomicInteger(0)
        /**
         * Writable only inside DownloadService: set true in onCreate just before the list observer
         * attaches, and cleared in onDestroy after that observer is removed.
         */
        var isRunning = false
            private set

        /**
         * Builds the minimum-importance channel that onCreate's builder posts to by the same id.
         * Sound, lights and vibration are all off, so repeated progress updates stay silent. Only
         * API 26+ uses it, where onCreate registers it.
         */
        @RequiresApi(Build.VERSION_CODES.O)
        fun createChannel(): NotificationChannel {
            return NotificationChannel(
                "channel_id_download_service",
                "DownloadService",
                NotificationManager.IMPORTANCE_MIN
            ).apply {
                setSound(null, null)
                vibrationPattern = longArrayOf(0)
                enableLights(false)
                enableVibration(false)
            }
        }

        /**
         * On API 26+ startForegroundService obliges the service to call startForeground soon after
         * it is created, which onCreate does before it observes any task. Returns without effect
         * while isRunning is true.
         */
        fun start(context: Context) {
            if (isRunning) {
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(Intent(context, DownloadService::class.java))
            } else {
                context.startService(Intent(context, DownloadService::class.java))
            }
        }

        /**
         * Does nothing unless isRunning is set, so a call made before onCreate reaches its flag
         * assignment, or after onDestroy, is ignored.
         */
        fun stop(context: Context) {
            if (!isRunning) {
                return
            }
            context.stopService(Intent(context, DownloadService::class.java))
        }
    }

    /**
     * Maps a task key to the TaskObserver attached to that key's live TaskInfo; onDestroy walks it
     * to detach every observer and then clears it.
     */
    private val taskObservers = ArrayMap<String, Observer<TaskInfo>>()
    private lateinit var mNotificationManager: NotificationManager
    private lateinit var mNotificationBuilder: NotificationCompat.Builder

    override fun onCreate() {
        super.onCreate()
        mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(createChannel())
        }
        totalCount.set(0)
        completedCount.set(0)
        // The first title is seeded with the size of the whole live task list, counting tasks in
        // any status, and passes null if that LiveData has no value yet. taskListObserver later
        // replaces it with the filtered count.
        mNotificationBuilder =
            NotificationCompat.Builder(this, "channel_id_download_service")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentTitle(getString(R.string.notification_download_title1,
                    DownloadDispatcher.getLiveTaskInfos().value?.size))
                .setContentText(getString(R.string.notification_download_desc1))
                .setShowWhen(true)
                .setOngoing(true)
                .setContentIntent(getDownloadingIntent())
                .apply {
                    setSmallIcon(R.drawable.ic_status_notification)
                    setLargeIcon(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.bg_download_file_notification
                        )
                    )
                    setGroup("update_group")
                }
        // Id 102 is reused by taskListObserver, so its updates replace this foreground
        // notification in place instead of adding a second one.
        startForeground(102, mNotificationBuilder.build())
        AppLogger.log("DownloadService", "Show Notification")
        start(this)
        // Set before the list observer is attached, which may call it at once, so a list with no
        // active task already stops the service; start and stop read this flag to skip repeated calls.
        isRunning = true
        DownloadDispatcher.getLiveTaskInfos().observeForever(taskListObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing true also removes the foreground notification, not only the foreground state.
        stopForeground(true)
        // The guard keeps the list observer from being removed twice, and clearing the flag lets a
        // later start call launch a fresh instance.
        if (isRunning) {
            DownloadDispatcher.getLiveTaskInfos().removeObserver(taskListObserver)
            isRunning = false
        }
        // Each task observer is handed back to the keyed source it was attached to, including
        // those already removed after SUCCESS.
        taskObservers.forEach { (taskKey, observer) -> DownloadDispatcher.getAutoManageLiveTaskInfo(taskKey).removeObserver(observer) }
        taskObservers.clear()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        // Removing the app's task from recents ends the service, and onDestroy then detaches all
        // observers.
        stopSelf()
        super.onTaskRemoved(rootIntent)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * START_NOT_STICKY: if the process is killed the system does not recreate the service; it runs
     * again only after another start call.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) = START_NOT_STICKY

    /**
     * Declared below onCreate but initialised when the instance is constructed, before onCreate
     * runs, so observeForever receives a non-null object.
     */
    private val taskListObserver = object : Observer<List<TaskInfo>> {
        override fun onChanged(t: List<TaskInfo>) {
            // Only START and RETRY count as active here, a narrower set than DownloadVM.isActive.
            // For example, one START and two PENDING tasks give a title count of 1, and a list
            // holding only PENDING tasks stops the service.
            val filtered =
                t.filter { taskInfo -> listOf("START", "RETRY").contains(taskInfo.status) }
            if (filtered.isNotEmpty()) {
                for (taskInfo in filtered) {
                    // Entries stay in taskObservers until the service ends, so each taskId gets at
                    // most one TaskObserver for the life of this service instance.
                    if (taskObservers[taskInfo.taskKey] == null) {
                        val observer = TaskObserver()
                        DownloadDispatcher.getAutoManageLiveTaskInfo(taskInfo.taskKey).observeForever(observer)
                        taskObservers[taskInfo.taskKey] = observer
                    }
                }
                totalCount.set(filtered.size)
                mNotificationBuilder.setContentTitle(
                    resources.getString(
                        R.string.notification_download_title1,
                        totalCount.get()
                    )
                )
                // The builder is shared with TaskObserver, so setting ongoing true and auto-cancel
                // false and restoring the downloading intent undoes the dismissible settings a
                // completion may have left on it.
                mNotificationManager.notify(
                    102,
                    mNotificationBuilder
                        .setContentIntent(getDownloadingIntent())
                        .setAutoCancel(false)
                        .setOngoing(true)
                        .build()
                )
            } else {
                // stop goes through stopService, so onDestroy runs and removes this observer along
                // with every task observer.
                stop(this@DownloadService)
            }
        }
    }

    /**
     * One instance is created per task key. It reacts only to SUCCESS; any other status, or a null
     * value, leaves both notifications unchanged.
     */
    private inner class TaskObserver : Observer<TaskInfo> {
        override fun onChanged(t: TaskInfo?) {
            if (t?.status == "SUCCESS") {
                // The observer is looked up in the map, so the same object attached for this key
                // is removed and later SUCCESS updates for it are no longer received.
                taskObservers[t.taskKey]?.let { observer ->
                    DownloadDispatcher.getAutoManageLiveTaskInfo(t.taskKey).removeObserver(observer)
                }
                // This title is set on the shared builder, so it also shows on the ongoing
                // notification until the next list change rewrites it.
                mNotificationBuilder.setContentTitle(
                    resources.getString(
                        R.string.notification_download_title2,
                        completedCount.incrementAndGet()
                    )
                )
                AppLogger.log(
                    "DownloadService",
                    "${t.taskKey} complete size = ${completedCount.get()}"
                )
                // Posted under id 103, apart from the foreground notification, and dismissible.
                // Each completion replaces the previous one; for example, the third SUCCESS shows
                // a count of 3.
                mNotificationManager.notify(
                    103,
                    mNotificationBuilder
                        .setContentIntent(
                            createCompletedIntent()
                        )
                        .setAutoCancel(true)
                        .setOngoing(false)
                        .build()
                )
            }
        }
    }

    /**
     * Broadcasts to NotificationReceiver with download_from 2. Request code 2 keeps this
     * PendingIntent distinct from getDownloadingIntent's; without it the two would match, because
     * Intent extras are ignored when PendingIntents are compared.
     */
    private fun createCompletedIntent() : PendingIntent {
        // 创建一个 Intent，并将其传递给 PendingIntent 对象
        val intent = Intent(this, NotificationReceiver::class.java).apply {
            putExtra("download_from", 2)
        }
        val requestCode = 2 // 通知的请求码
        return PendingIntent.getBroadcast(this, requestCode, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Same receiver with download_from 1 under request code 0. FLAG_UPDATE_CURRENT refreshes the
     * extras of an existing matching PendingIntent, and FLAG_IMMUTABLE is added only on API 23+.
     */
    private fun getDownloadingIntent(): PendingIntent {
        // 创建一个 Intent，并将其传递给 PendingIntent 对象
        val intent = Intent(this, NotificationReceiver::class.java).apply {
            putExtra("download_from", 1)
        }
        val requestCode = 0 // 通知的请求码
        return PendingIntent.getBroadcast(this, requestCode, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
