/*
 * Runs queued tasks, one for each start request, on an IntentService worker thread while a
 * foreground notification with a progress bar is shown. Each start call queues one intent. For
 * that intent, onHandleIntent takes the next task from TaskQueue, calls execute with an empty
 * callback and then marks the task complete. IntentService stops itself after every queued intent
 * has been handled. onCreate goes foreground before the first intent is handled, and onDestroy
 * removes the notification.
 */
package com.zenbenia.logic.main.browser.download

import android.app.IntentService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import core.logging.library.android.util.AppLogger
import core.app.feature.browser.download.model.Task
import core.app.feature.browser.download.model.TaskQueue

import com.zenbenia.logic.main.browser.BrowserActivity
import com.tencent.bugly.crashreport.R

class TaskService : IntentService("cal_bg_service") {
    companion object {
        private const val CHANNEL_ID = "process"

        /**
         * Each call queues one intent, and each intent takes at most one task from TaskQueue, so
         * several queued tasks need several calls.
         */
        fun start(context: Context) {
            AppLogger.log("VaultForegroundService", "startService")
            context.startService(Intent(context, TaskService::class.java))
        }
    }

    /**
     * Passing max 0 makes setProgress indeterminate. onCreate passes 0, 0, so the bar starts as a
     * spinner without a value.
     */
    private fun createNotification(max: Int, progress: Int): Notification {
        // 处理 8.0 渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(CHANNEL_ID, "First Channel", NotificationManager.IMPORTANCE_MIN)
        }

        // 设置
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            // 设置通知优先级
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            // 设置通知标题
            .setContentTitle(getString(R.string.app_name))
            // 设置通知内容
            .setContentText(getString(com.zenbenia.logic.R.string.file_size_calculating))
            .setProgress(max, progress, max == 0)
            // 设置小图标
            .setSmallIcon(com.zenbenia.logic.R.drawable.ic_status_notification)
            .setColor(ContextCompat.getColor(this, com.zenbenia.logic.R.color.color_primary))
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    resources,
                    com.zenbenia.logic.R.drawable.bg_download_file_notification
                )
            )
            .setDefaults(Notification.FLAG_ONLY_ALERT_ONCE)
            .setVibrate(longArrayOf(0))
            .setSound(null)

            // 通过 PendingIntent 实现跳转
            .setContentIntent(getPendingIntent())

        // 生成通知实例
        return builder.build()
    }

    /**
     * Same as createNotification except that no accent colour is set; startForegroundNotification
     * chooses it below API 23.
     */
    private fun createLegacyNotification(max: Int, progress: Int): Notification {
        // 处理 8.0 渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(CHANNEL_ID, "First Channel", NotificationManager.IMPORTANCE_MIN)
        }

        // 设置
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            // 设置通知优先级
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            // 设置通知标题
            .setContentTitle(getString(R.string.app_name))
            // 设置通知内容
            .setContentText(getString(com.zenbenia.logic.R.string.file_size_calculating))
            .setProgress(max, progress, max == 0)
            // 设置小图标
            .setSmallIcon(com.zenbenia.logic.R.drawable.ic_status_notification)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    resources,
                    com.zenbenia.logic.R.drawable.bg_download_file_notification
                )
            )
            .setDefaults(Notification.FLAG_ONLY_ALERT_ONCE)
            .setVibrate(longArrayOf(0))
            .setSound(null)

            // 通过 PendingIntent 实现跳转
            .setContentIntent(getPendingIntent())

        // 生成通知实例
        return builder.build()
    }

    /**
     * Re-registering an existing channel id updates only its name and description, so calling this
     * on every build keeps the first importance and silence settings.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(channelId: String, channelName: String, channelImportance: Int) {
        val channel = NotificationChannel(channelId, channelName, channelImportance)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        channel.enableLights(false)
        channel.enableVibration(false)
        channel.vibrationPattern = longArrayOf(0)
        channel.setSound(null, null)
        // 注册渠道
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * Opens BrowserActivity with nav_to_dl set. Request code 0 with FLAG_UPDATE_CURRENT reuses the
     * same PendingIntent on each build and refreshes its extras.
     */
    private fun getPendingIntent(): PendingIntent {
        // 点击跳转
        val intent = Intent(this, BrowserActivity::class.java).apply {
            putExtra("nav_to_dl", true)
        }
        // 设置 PendingIntent
        return PendingIntent.getActivity(this, 0, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun startForegroundNotification(max: Int, progress: Int) {
        AppLogger.log("VaultForegroundService", "setStartForeground")
        // The two builders are chosen by API 23 and differ only in setColor.
        val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            createNotification(max, progress)
        } else {
            createLegacyNotification(max, progress)
        }
        // Id 100 differs from DownloadService's 102 and 103, so notifications from both services
        // can be shown at the same time.
        startForeground(100, notification)
    }

    override fun onCreate() {
        super.onCreate()
        AppLogger.log("VaultForegroundService", "onCreate")
        // Called from onCreate, so the service is in the foreground before onHandleIntent runs for
        // the first intent.
        startForegroundNotification(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.log("VaultForegroundService", "onDestroy")
        // Runs after the last queued intent is handled, so the notification disappears once no
        // intents remain.
        stopForeground(true)
    }

    /**
     * 当执行此 Service 时，会运行此方法
     */
    override fun onHandleIntent(intent: Intent?) {
        // 此处执行后台任务
        TaskQueue.next()?.let {
            // The empty object passes no handlers. complete is called right after execute returns,
            // and an empty queue leaves this intent with no work.
            it.execute(object : Task.Callback {})
            TaskQueue.complete(it)
        }
    }

}
