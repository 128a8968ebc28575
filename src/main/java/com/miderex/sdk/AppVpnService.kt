/*
 * Builds and keeps up the VPN service's foreground notification and hands BaseVpnService its app
 * lists, while subclasses supply the layouts, the icon and the per-refresh content. The
 * connecting, idle and stopping states all go through showKeepAliveNotification, which posts a
 * foreground notification and then either keeps it or schedules its removal through delayJob.
 * showNotification posts the running notification and starts two coroutines. realtimeTrafficJob
 * calls updateRealtimeTrafficLog four times on a growing schedule, and looper polls traffic about
 * once a second and refreshes the notification. closeResource stops both jobs by clearing running
 * and then cancelling and joining them, so it must run before the notification is finally removed.
 */
package com.miderex.sdk

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.graphics.Color
import android.os.Build
import android.widget.RemoteViews
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.miderex.core.BaseVpnService
import com.miderex.core.analyse.Traffic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Keep
abstract class AppVpnService : BaseVpnService() {

    private val TAG = "AppVpnService"
    private var looper: Job? = null
    private var realtimeTrafficJob: Job? = null
    private var delayJob: Job? = null
    /**
     * Loop flag for looper. The loop sets it to true when it starts, and closeResource sets it to
     * false so the while loop exits at its next check.
     */
    private var running = true
    /**
     * The latest requestTraffic result, rewritten by looper each round; only its first component,
     * the Traffic whose upload and download feed the notification, is read here.
     */
    private var pair: Pair<Traffic, Boolean>? = null
    /**
     * Starts empty; getWhiteListApps appends the subclass entries to this same list and returns
     * it.
     */
    private var whiteListApps = ArrayList<String>()
    /**
     * Built-in package names that getBlackListApps returns together with the subclass entries,
     * which are appended to this list in place.
     */
    private var blackListApps = arrayListOf(
        "com.delphicoder.flud.paid",
        "com.foossi.bitcloud",
        "com.frostwire.android",
        "com.kexmon.bittorent",
        "com.hrsali.movies.browser",
        "com.biglybt.android.client",
        "idm.internet.download.manager",
        "lt.yts",
        "com.amnis",
        "com.content.magnetsearch",
        "com.content.magnetsearch",
        "idm.internet.download.manager.plus",
        "com.asterisklab.tornado",
        "com.AndroidA.DroiDownloader",
        "com.technoxyz.android",
        "com.haris.ali.moviedownloader",
        "movie.tvshow.details",
        "com.yts.latest_movies",
        "org.itsasoftware.dast",
        "com.siberianwildapps.tapeer",
        "idm.internet.download.manager.adm.lite",
        "reminder.todo.list.com",
        "com.techbii.seedr",
        "net.yupol.transmissionremote.app",
        "org.equeim.tremotesf",
        "com.fahad.ali.movies",
        "org.transdroid.lite",
        "org.freedownloadmanager.fdm",
        "org.jsp.wide",
        "com.kevinforeman.nzb360",
        "mx.yts.sabinapp.yify",
        "app1337xfree.movies.tvseries.music.free.app.nw",
        "org.viento.breeze",
        "org.acestream.media",
        "com.resilio.sync",
        "cn.rootvip.download",
        "org.viento.probreeze",
        "com.emilcodes.yts_browser",
        "com.gianlu.aria2app",
        "com.ytsmoviedownload.moviedownloader",
        "com.movie.skd.downloader",
        "com.ss.video",
        "com.portcase.player.android",
        "com.movie.hd.movies",
        "org.acestream.media.atv",
        "com.masterwok.shrimplesearch",
        "app.no.ytsnoads",
        "com.neogb.rtac",
        "com.tutor93.tovplay",
        "movie.show.moviedownloader",
        "free.freemovies.moviedownloader.yts",
        "com.uzbeckyi.gambit",
        "nl.timkatgert.nzbmanager",
        "com.rsa.transgui",
        "com.kexmon.theMovieApp",
        "com.flowapp.tvmagnet",
        "demo.magnet.glitter",
        "com.rsa.transguip",
        "com.gbsoft.transmission",
        "com.downloadmanager.moviedownloader",
        "com.sg.moviesindex",
        "cili.niao.search.bt.ci.li",
        "com.redhat.movie_downloader",
        "com.flowapp.tvmagnet2",
        "com.horizonhigh.webseriesdownloader",
        "com.efs.movietime",
        "com.sancel.vlmediaplayer",
        "com.revolgenx.lemillion",
        "Bitport.io",
        "io.bitport.app",
        "topl.app.player.android",
        "com.logiclooper.idm",
        "com.rubycell.apps.internet.download.manager",
        "com.skaytouch.skydownloader",
        "idm.full.free",
        "com.appybuilder.ideaberry0.tolink",
        "it.emrc.android",
        "com.internet.delivered",
        "com.ap.transmission.btc",
        "com.box.video.downloader",
        "org.dkf.jmule",
        "org.dkfsoft.AndroidMuleFree",
        "org.dkfsoft.AMule",
        "org.anacletus.geted2k",
        "com.devwom.amldonkey",
        "org.genux.muledroid",
        "zerolab.android.pdown",
        "com.delphicoder.flud",
        "com.vuze.android.remote",
        "com.haris.coding.muvi",
    )


    /**
     * Collapsed layout; isConnected is true only when state equals 2. It is requested on every
     * initial post and on every rebuild in looper.
     */
    abstract fun getCustomContentView(isConnected: Boolean): RemoteViews

    /**
     * Expanded layout, requested at the same points and with the same isConnected rule as
     * getCustomContentView.
     */
    abstract fun getCustomBigContentView(isConnected: Boolean): RemoteViews

    /**
     * Resource id used as the status-bar icon on every build.
     */
    abstract fun getSmallIcon(): Int

    /**
     * Called before each refresh so the subclass can fill the RemoteViews it returned. looper
     * passes every argument each round, while showKeepAliveNotification passes only false and
     * leaves the rest null.
     */
    abstract fun onNotificationUpdate(
        isConnected: Boolean,
        time: Long? = null,
        upload: Long? = null,
        download: Long? = null,
        country: String? = null,
        isPremium: Boolean? = null
    )

    /**
     * Registers a low-importance "VPN STATUS" channel that is private on the lock screen and
     * returns its id. The pre-O branches pass that same id string to the builder, where it is
     * ignored. Registering an existing id again does not add a second channel, so every build may
     * call this.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(): String {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw IllegalStateException("createNotificationChannel can not called below 29")
        }
        val channelId = "sailing service"
        val channelName = "VPN STATUS"
        val chan = NotificationChannel(
            channelId,
            channelName, NotificationManager.IMPORTANCE_LOW
        )

        chan.lightColor = Color.BLUE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val service = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(chan)
        return channelId
    }

    /**
     * Stops a pending removal so the ongoing notification stays up.
     */
    private fun cancelDelayDisappearJob() {
        delayJob?.cancel()
        delayJob = null
    }

    /**
     * Cancels any earlier timer, so only the latest call's removal fires. After 5000 ms on API 29+
     * or 2000 ms below it, the service leaves foreground and ONGOING_NOTIFICATION_ID is cancelled
     * on the main thread.
     */
    private fun delayDisappearJob() {
        delayJob?.cancel()
        delayJob = GlobalScope.launch(Dispatchers.Main) {
            val everyDelay = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                5000L
            } else {
                2000L
            }
            delay(everyDelay)
            stopForeground(true)
            val notificationService =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationService.cancel(ONGOING_NOTIFICATION_ID)
        }
    }

    @Keep
    override fun getSECSSION(): String {
        return "VPN"
    }

    /**
     * Subclass entries appended to the built-in list on every getBlackListApps call.
     */
    @Keep
    abstract fun getUserBlackListApps(): List<String>

    /**
     * Subclass entries appended to whiteListApps on every getWhiteListApps call.
     */
    @Keep
    abstract fun getUserWhiteListApps(): List<String>

    /**
     * Returns the field itself, so the result holds the built-in names plus every user entry added
     * by this and earlier calls.
     */
    @Keep
    override fun getBlackListApps(): List<String> {
        blackListApps.addAll(getUserBlackListApps())
        return blackListApps
    }

    @Keep
    override fun getWhiteListApps(): List<String> {
        whiteListApps.addAll(getUserWhiteListApps())
        return whiteListApps
    }

    @Keep
    override fun getNotUsingProxyApps(): List<String>? {
        return null
    }

    /**
     * Always returns null, and insertHost discards its arguments, so no host lookups are stored or
     * answered here.
     */
    @Keep
    override fun getHost(host: String, requestAddress: String): List<String>? {
        return null
    }

    @Keep
    override fun insertHost(host: String, requestAddress: String, ips: List<String>) {
    }

    private fun notificationTextColorUpdate(vararg view: RemoteViews) {
    }


    /**
     * Shared path for the connecting, idle and stopping states: it builds one notification from
     * the subclass layouts, puts the service in the foreground, then decides whether that
     * notification stays.
     */
    override fun showKeepAliveNotification(
        contentIntent: PendingIntent?,
        @Suppress("SameParameterValue") content: String,
        showHeadsUp: Boolean,
    ) {
        val notificationBuilder: NotificationCompat.Builder

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = createNotificationChannel()
            notificationBuilder = NotificationCompat.Builder(this, channelId)
        } else {
            notificationBuilder = NotificationCompat.Builder(this, "sailing service")
        }


        val isConnected = state == 2
        val notificationBigRemoteView = getCustomBigContentView(isConnected)
        val notificationRemoteView = getCustomContentView(isConnected)
        notificationTextColorUpdate(notificationBigRemoteView, notificationRemoteView)
        // The hook gets only isConnected=false here, even when state is 2.
        onNotificationUpdate(false)
        notificationBuilder
            .setSmallIcon(getSmallIcon()) // the status icon
            ?.setContentIntent(contentIntent) // The PendingIntent to launch our activity if the user selects this notification
            ?.setCustomBigContentView(notificationBigRemoteView)
            ?.setCustomContentView(notificationRemoteView)
        val notification = notificationBuilder.build()
        // Assignment replaces any flags set by build() with the ongoing flag alone.
        notification?.flags = Notification.FLAG_ONGOING_EVENT
        startForeground(
            ONGOING_NOTIFICATION_ID,
            notification
        ) //Start service with notification
        // With showHeadsUp false and notifications enabled, the notification stays. With
        // showHeadsUp true, or notifications disabled, it is removed after 5 s on API 29+ (2 s
        // below).
        if (!showHeadsUp && enableNotification) {
            cancelDelayDisappearJob()
        } else {
            delayDisappearJob()
        }
    }

    @Keep
    override fun showConnectingNotification(contentIntent: PendingIntent?) {
        // showHeadsUp stays true until the base class records that the all-time notification was
        // shown.
        val showHeadsUp = !hasShownAllTimeNotification
        showKeepAliveNotification(
            contentIntent,
            "Connecting...",
            showHeadsUp
        )
    }

    @Keep
    override fun showAllTimeNotification(contentIntent: PendingIntent?) {
        val showHeadsUp = !hasShownAllTimeNotification
        showKeepAliveNotification(
            contentIntent,
             "Tap to connect",
            showHeadsUp
        )
    }

    /**
     * Posts the running notification, then starts the traffic-log schedule and the once-a-second
     * refresh loop, both in GlobalScope, so only closeResource stops them.
     */
    @Keep
    @SuppressLint("CheckResult")
    override fun showNotification(contentIntent: PendingIntent?) {
        var notificationBuilder: NotificationCompat.Builder? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = createNotificationChannel()
            notificationBuilder = NotificationCompat.Builder(
                this, channelId
            )
        } else {
            notificationBuilder = NotificationCompat.Builder(this, "sailing service")
        }
        var notificationBigRemoteView = getCustomBigContentView(state == 2)
        var notificationRemoteView = getCustomContentView(state == 2)
        notificationTextColorUpdate(notificationBigRemoteView, notificationRemoteView)
        notificationBuilder?.setSmallIcon(getSmallIcon()) // the status icon
            ?.setContentIntent(contentIntent) // The PendingIntent to launch our activity if the user selects this notification
            ?.setCustomBigContentView(notificationBigRemoteView)
            ?.setCustomContentView(notificationRemoteView)
        var notification = notificationBuilder?.build()
        notification?.flags = Notification.FLAG_ONGOING_EVENT
        // If either flag is false, nothing is posted now. The loop's first enabled round shows the
        // notification with notify and calls startForeground only at its next rebuild.
        if (enableNotification && hasShownAllTimeNotification) {
            startForeground(ONGOING_NOTIFICATION_ID, notification)
        }

        // Each stage waits and then logs, so updateRealtimeTrafficLog(1..4) runs about 0.5 s, 15.5
        // s, 465.5 s and 1815.5 s after start.
        realtimeTrafficJob = GlobalScope.launch(Dispatchers.IO) {
            // The starting 1000 ms is always overwritten in the first pass.
            var delayTime = 1000L
            for (index in 1..4) {
                when (index) {
                    1 -> delayTime = 500L
                    2 -> delayTime = 15 * 1000L
                    // 3 * 5 * 30 * 1000 = 450000 ms, that is 7.5 minutes.
                    3 -> delayTime = 3 * 5 * 30 * 1000L
                    // 3 * 15 * 30 * 1000 = 1350000 ms, that is 22.5 minutes.
                    4 -> delayTime = 3 * 15 * 30 * 1000L
                }

                delay(delayTime)
                updateRealtimeTrafficLog(index)
            }

        }

        // Local counters captured by the loop: count measures rounds since the last rebuild, and
        // adsCount measures rounds since canShowAds went false.
        var count = 0
        var adsCount = 0
        looper = GlobalScope.launch(Dispatchers.IO) {
            running = true
            while (running) {
                // While ads are blocked, adsCount rises by one each round. In the round where it
                // reads 60, roughly a minute at one-second rounds, canShowAds is set true, and the
                // next round resets the counter to 0.
                if (canShowAds) {
                    adsCount = 0
                } else {
                    if (adsCount >= 60) {
                        canShowAds = true
                    }
                    adsCount++
                }

                // Traffic is polled and forwarded to other pages every round, even while the
                // notification is hidden.
                pair = requestTraffic()
                requestOtherPageUpdate(pair?.first)
                if (enableNotification) {
                    count++
                    delay(1000L)
                } else {
                    // Hidden path: removes the notification each round and clears the builder, so
                    // the first enabled round afterwards forces a full rebuild.
                    stopForeground(true)
                    val notificationService =
                        getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    notificationService.cancel(ONGOING_NOTIFICATION_ID)
                    notificationBuilder = null
                    delay(1000L)
                    // notification is hidden, so there is nothing to refresh
                    continue
                }

                // The notification is rebuilt after 300 enabled rounds (about 5 minutes), after
                // the hidden path cleared the builder, or when the base class asks for it.
                // Rebuilding fetches fresh layouts from the subclass.
                if (count >= 300 || notificationBuilder == null || needUpdateNotification) {
                    notificationBigRemoteView = getCustomBigContentView(state == 2)
                    notificationRemoteView = getCustomContentView(state == 2)
                    notificationTextColorUpdate(notificationBigRemoteView, notificationRemoteView)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val channelId = createNotificationChannel()
                        notificationBuilder = NotificationCompat.Builder(
                            this@AppVpnService, channelId
                        )

                    } else {
                        notificationBuilder =
                            NotificationCompat.Builder(this@AppVpnService, "sailing service")
                    }
                    notificationBuilder?.setSmallIcon(getSmallIcon()) // the status icon
                        ?.setContentIntent(contentIntent) // The PendingIntent to launch our activity if the user selects this notification
                        ?.setCustomBigContentView(notificationBigRemoteView)
                        ?.setCustomContentView(notificationRemoteView)
                    notification = notificationBuilder?.build()
                    notification?.flags = Notification.FLAG_ONGOING_EVENT
                    // Reasserts the foreground state with the rebuilt notification and restarts
                    // the 300-round count.
                    startForeground(ONGOING_NOTIFICATION_ID, notification)
                    count = 0
                }
                val isConnected = state == 2
                val startTime = requestTime()
                val upload = pair?.first?.upload ?: 0L
                val download = pair?.first?.download ?: 0L
                // Lets the subclass write elapsed-time, traffic, country and premium values into
                // the current RemoteViews before they are posted below. Missing traffic is
                // reported as 0.
                onNotificationUpdate(
                    isConnected,
                    startTime,
                    upload,
                    download,
                    requestProxyCountry(),
                    isPremiumServer()
                )
                (getSystemService(NOTIFICATION_SERVICE) as? NotificationManager)?.let {
                    // Re-posts the same notification object each second so that changes the
                    // subclass made to its views show up.
                    try {
                        it.notify(
                            ONGOING_NOTIFICATION_ID,
                            notification
                        )
                    } catch (e: RuntimeException) {
                        // force the notification to be rebuilt on the next round
                        count = 300
                    }
                }
            }
        }
    }


    @Keep
    override fun showStoppingNotification(contentIntent: PendingIntent?) {
        val showHeadsUp = !hasShownAllTimeNotification
        showKeepAliveNotification(contentIntent, "Disconnecting...", showHeadsUp)
    }

    @Keep
    override suspend fun closeResource() {
        // Clearing running first lets the loop end at its next check. cancelAndJoin then waits for
        // both coroutines to finish, so the loop cannot re-post the notification after the cancel
        // below.
        running = false
        looper?.cancelAndJoin()
        realtimeTrafficJob?.cancelAndJoin()
        (getSystemService(NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(ONGOING_NOTIFICATION_ID)
    }

    /**
     * Public way to stop the VPN through the base class, always with reason 13.
     */
    fun stopVpnConnection() {
        stopVpn(reason = 13)
    }
}
