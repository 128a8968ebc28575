/*
 * A VPN service built on AppVpnService that supplies this app's settings: the activity intent for
 * notifications, the small icon, custom notification layouts and the per-app include and exclude
 * lists. getCustomContentView and getCustomBigContentView build views through createDefaultView
 * and keep them in fields. onNotificationUpdate then rewrites those stored views on the main
 * thread with the elapsed time and the connection state. The keep-alive notification is requested
 * on create and on every start command. Log messages are sent to IO coroutines in GlobalScope, so
 * the callers do not wait for them.
 */
package com.zenbenia.logic

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.format.DateUtils
import android.view.View
import android.widget.RemoteViews

import app.device.SystemUtils
import app.logging.TaggedLogger
import com.zenbenia.logic.main.MainActivity
import com.free.vpn.bunny.R
import com.miderex.sdk.AppVpnService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlin.random.Random

class VpnAppService : AppVpnService(), TaggedLogger {
	override val TAG: String
		get() = "vpn-service"

	override fun onCreate() {
		super.onCreate()

		try {
			// The notification is shown with empty content and a disconnected state; any exception
			// is ignored so that creation goes on.
			showKeepAliveNotification(getConfigureIntent(), "", false)
		} catch (e: Exception) {
		}
	}

	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		try {
			// The notification is shown again on each start command before control passes to the
			// base class, whose return value is kept.
			showKeepAliveNotification(getConfigureIntent(), "", false)
		} catch (e: Exception) {
		}
		return super.onStartCommand(intent, flags, startId)
	}

	override fun getPreloadAdsDomain(): List<String> = emptyList()

	override fun getConfigureIntent(): PendingIntent {
		// The extra "source" is set to 10010, and the flags bring an existing MainActivity
		// instance to the front and clear any activities above it.
		val intent = Intent(this, MainActivity::class.java)
		intent.putExtra("source", 10010)
		intent.flags = (Intent.FLAG_ACTIVITY_SINGLE_TOP or
				Intent.FLAG_ACTIVITY_CLEAR_TOP)

		// Request code is random in 0..999, so two calls may or may not share a PendingIntent;
		// it is declared immutable where the platform supports that flag.
		return PendingIntent.getActivity(
			this,
			Random.nextInt(1000),
			intent,
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
		)
	}

	override fun getCustomBigContentView(connected: Boolean): RemoteViews {
		GlobalScope.launch(Dispatchers.IO) {
			logMessage("getCustomBigContentView")
		}

		// Each call builds a new view and replaces the stored one, so updateViews always writes
		// into the most recent view.
		return createDefaultView(connected).also {
			customBigContentView = it
		}
	}

	override fun getCustomContentView(connected: Boolean): RemoteViews {
		GlobalScope.launch(Dispatchers.IO) {
			logMessage("getCustomContentView")
		}

		return createDefaultView(connected).also {
			customContentView = it
		}
	}

	override fun getNotUsingProxyApps(): List<String>? {
		return null
	}

	override fun getSmallIcon(): Int {
		GlobalScope.launch(Dispatchers.IO) {
			logMessage("getSmallIcon")
		}

		return R.mipmap.app_icon_small
	}

	override fun getUserBlackListApps(): List<String> {
		// The list is fixed and is built again on every call.
		return listOf("com.delphicoder.flud.paid", "com.foossi.bitcloud", "com.frostwire.android",
			"com.kexmon.bittorent", "com.samlee.movies.browser",
			"com.biglybt.android.client", "idm.internet.download.manager",
			"lt.yts", "com.amnis", "com.content.magnetsearch",
			"com.content.magnetsearch", "idm.internet.download.manager.plus",
			"com.asterisklab.tornado", "com.AndroidA.DroiDownloader",
			"com.technoxyz.android", "com.sam.lee.moviedownloader",
			"movie.tvshow.details", "com.yts.latest_movies",
			"org.itsasoftware.dast", "com.siberianwildapps.tapeer",
			"idm.internet.download.manager.adm.lite", "reminder.todo.list.com",
			"com.techbii.seedr", "net.yupol.transmissionremote.app",
			"org.equeim.tremotesf", "com.chris.lee.movies",
			"org.transdroid.lite", "org.freedownloadmanager.fdm",
			"org.jsp.wide", "com.alexmorgan.nzb360",
			"mx.yts.sabinapp.yify", "app1337xfree.movies.tvseries.music.free.app.nw",
			"org.viento.breeze", "org.acestream.media", "com.resilio.sync",
			"cn.rootvip.download", "org.viento.probreeze",
			"com.robindev.yts_browser", "com.taylor.aria2app",
			"com.ytsmoviedownload.moviedownloader",
			"com.movie.skd.downloader", "com.ss.video",
			"com.portcase.player.android", "com.movie.hd.movies",
			"org.acestream.media.atv", "com.masterwok.shrimplesearch",
			"app.no.ytsnoads", "com.neogb.rtac", "com.tutor93.tovplay",
			"movie.show.moviedownloader",
			"free.freemovies.moviedownloader.yts", "com.uzbeckyi.gambit",
			"nl.janedoe.nzbmanager", "com.rsa.transgui",
			"com.kexmon.theMovieApp",
			"com.flowapp.tvmagnet", "demo.magnet.glitter",
			"com.rsa.transguip",
			"com.gbsoft.transmission",
			"com.downloadmanager.moviedownloader", "com.sg.moviesindex",
			"cili.niao.search.bt.ci.li",
			"com.redhat.movie_downloader", "com.flowapp.tvmagnet2",
			"com.horizonhigh.webseriesdownloader",
			"com.efs.movietime", "com.sancel.vlmediaplayer",
			"com.revolgenx.lemillion",
			"Bitport.io", "io.bitport.app",
			"topl.app.player.android", "com.logiclooper.idm",
			"com.rubycell.apps.internet.download.manager",
			"com.skaytouch.skydownloader", "idm.full.free",
			"com.appybuilder.ideaberry0.tolink",
			"it.emrc.android", "com.internet.delivered",
			"com.ap.transmission.btc", "com.box.video.downloader", "org.dkf.jmule",
			"org.dkfsoft.AndroidMuleFree",
			"org.dkfsoft.AMule", "org.anacletus.geted2k",
			"com.devwom.amldonkey", "org.genux.muledroid",
			"zerolab.android.pdown",
			"com.delphicoder.flud", "com.vuze.android.remote",
			"com.sam.coding.muvi"

		)
	}

	override fun getUserWhiteListApps(): List<String> {
		return listOf()
	}

	override fun onNotificationUpdate(
		connected: Boolean,
		duration: Long?,
		uploadBytes: Long?,
		downloadBytes: Long?,
		uploadSpeed: String?,
		enabled: Boolean?
	) {
		// Only duration and connected are used, and a null duration shows as "00:00:00".
		// updateViews only edits the stored RemoteViews objects; it does not post the notification
		// itself.
		GlobalScope.launch(Dispatchers.Main) {
			updateViews(duration ?: 0L, connected)
		}
	}

	override fun showKeepAliveNotification(
		intent: PendingIntent?,
		content: String,
		connected: Boolean
	) {
		GlobalScope.launch(Dispatchers.IO) {
			logMessage("showKeepAliveNotification")
		}

		// Any Throwable from the base class is logged and swallowed, so a failed notification does
		// not reach onCreate or onStartCommand.
		try {
			super.showKeepAliveNotification(intent, content, connected)
		} catch (e: Throwable) {
			log("error", e)
		}
	}

	override fun showStoppingNotification(intent: PendingIntent?) {
		GlobalScope.launch(Dispatchers.IO) {
			logMessage("showStoppingNotification")
		}

		try {
			super.showStoppingNotification(intent)
		} catch (e: Throwable) {
			log("error", e)
		}
	}

	/**
	 * This builds the starting state: the time field is hidden and the icon is always the "off"
	 * drawable, while the status text follows connected.
	 */
	fun createDefaultView(connected: Boolean): RemoteViews {
		GlobalScope.launch(Dispatchers.IO) {
			logMessage("createDefaultView")
		}

		return RemoteViews(packageName, R.layout.collapsed_notification).also {
			// The title is white in dark mode and otherwise the opaque dark gray ARGB colour
			// 0xFF212121.
			if (SystemUtils.isDarkMode(this@VpnAppService)) {
				it.setTextColor(R.id.title, Color.WHITE)
			} else {
				it.setTextColor(R.id.title, 0xFF212121.toInt())
			}

			it.setViewVisibility(R.id.time, View.GONE)
			it.setTextViewText(R.id.status_text,
				getString(if (connected) R.string.notification_status_on else R.string.notification_status_off))
			it.setImageViewResource(R.id.icon, R.drawable.ic_notification_off)
		}
	}

	fun updateViews(time: Long, connected: Boolean) {
		// The loop skips views that have not been built yet, and if neither exists it does
		// nothing. Errors are caught for each view, so a failure in one still lets the other
		// update. Unlike createDefaultView, it shows the time and picks the icon by connected.
		for (view in listOf(customContentView, customBigContentView)) {
			if (view != null) {
				try {
					if (SystemUtils.isDarkMode(this@VpnAppService)) {
						view.setTextColor(R.id.title, Color.WHITE)
					} else {
						view.setTextColor(R.id.title, 0xFF212121.toInt())
					}

					view.setViewVisibility(R.id.time, View.VISIBLE)
					view.setTextViewText(R.id.time, formatElapsed(time))
					view.setTextViewText(R.id.status_text,
						if (connected) getString(R.string.notification_status_on) else getString(
							R.string.notification_status_off))
					view.setImageViewResource(R.id.icon,
						if (connected) R.drawable.ic_notification_on else R.drawable.ic_notification_off)
				} catch (e: Throwable) {
					log("error", e)
				}
			}
		}
	}

	/**
	 * The getters write these fields and updateViews reads them.
	 */
	private var customBigContentView: RemoteViews? = null
	private var customContentView: RemoteViews? = null

	// Always shows hours: durations under an hour get a "00:" prefix
	fun formatElapsed(live: Long): String {
		// This default is kept if formatting throws.
		var audioTimestamp = "00:00"
		try {
			// formatElapsedTime takes seconds and gives "MM:SS" under an hour and "H:MM:SS" from
			// an hour up. For example, 125000 ms becomes 125 s, then "02:05", then "00:02:05",
			// while 3725000 ms gives "1:02:05" with no prefix.
			audioTimestamp = DateUtils.formatElapsedTime(live / 1000)
		} catch (e: Throwable) {
		}

		if (live < 60 * 60 * 1000) {
			audioTimestamp = "00:${audioTimestamp}"
		}

		return audioTimestamp
	}
}
