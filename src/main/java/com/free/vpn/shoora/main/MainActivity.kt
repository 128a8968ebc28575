/*
 * Drives the VPN home screen: it mirrors the connection model's state in the views, starts
 * connects and disconnects, and shows dialogs and ads in sequence around connect events.
 * ConnectModel and AppProxyModel push state, traffic, server and app-list data through LiveData
 * observers registered in initModels, and setConnectState is the single place that rebuilds the UI
 * for each state. ConnectModel calls back into fetchVpnPermission and onConnectionClosed, and the
 * permission answer comes back through onActivityResult. Boolean flags shared across the lifecycle
 * methods let work started during an ad or dialog finish on the next onResume.
 */
package com.free.vpn.shoora.main

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.VpnService
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.free.vpn.library.base.BaseActivity
import com.free.vpn.shoora.R
import com.free.vpn.shoora.main.adapter.AppListAdapter
import com.free.vpn.shoora.main.conn_anim.ConnectAnimInterface
import com.free.vpn.shoora.main.model.AppProxyModel
import com.free.vpn.shoora.main.model.ConnectModel
import com.free.vpn.shoora.main.turnable.TurntableActivity
import com.free.vpn.shoora.main.widget.AppListHeadView
import com.free.vpn.shoora.main.widget.FingerGuideAnimView
import com.free.vpn.shoora.main.widget.MainAppListItemDecoration
import com.free.vpn.shoora.main.widget.ServerSelectView
import com.free.vpn.shoora.main.widget.SkinNativeAdView
import core.client.vpn.app.UpdateDialogConfig
import core.client.vpn.app.ads.AppStatus
import core.client.vpn.app.ads.NativeAdManager
import core.client.vpn.app.ads.config.AdConfig
import core.client.vpn.app.common.NetworkUtils
import core.client.vpn.app.common.prefs.AppPrefs
import core.client.vpn.app.main.anim.ConnectAnimFactory
import core.client.vpn.app.main.dialog.DisconnectDialog
import core.client.vpn.app.main.dialog.MessageDialog
import core.client.vpn.app.main.dialog.RateDialog
import core.client.vpn.app.main.dialog.SpeedUpFinishDialog
import core.client.vpn.app.main.dialog.SpeedUpOfferDialog
import core.client.vpn.app.main.dialog.TurntableGuideDialog
import core.client.vpn.app.main.dialog.VipNotEnoughDialog
import core.client.vpn.app.main.dialog.VipUseConfirmDialog
import core.client.vpn.app.main.stat.DialogLogger
import core.client.vpn.app.main.stat.EventLogger
import core.client.vpn.app.main.stat.TemLogger
import core.client.vpn.app.main.utils.AppOperationHandler
import core.client.vpn.app.main.utils.ConnectAnimHelper
import core.client.vpn.app.main.utils.RateHelper
import core.client.vpn.app.main.utils.RemoteConfig
import core.client.vpn.app.main.utils.ServerLabel
import core.client.vpn.app.main.utils.SpeedFormatter
import core.client.vpn.app.main.utils.SpeedUpRules
import core.client.vpn.app.main.utils.VipUse
import core.client.vpn.app.main.utils.apps.AppInfo
import core.client.vpn.app.main.utils.apps.AppProxyLauncher
import core.client.vpn.base.view.debounceClick
import core.net.vpn.server.model.ServerInfo
import core.sdk.lib.update.checker.UpdateChecker
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import me.jessyan.autosize.utils.AutoSizeUtils

class MainActivity : BaseActivity(com.free.vpn.bunny.R.layout.activity_main) {
    private val packageModel: AppProxyModel = AppProxyModel.get()
    /**
     * One Runnable instance is kept so that removeCallbacks, which matches by identity, can cancel
     * the pending native-ad refresh before it is posted again.
     */
    private val refreshAdTask by lazy { Runnable { showConnectedNativeAd() } }
    /**
     * Kept as a single instance for the same reason as refreshAdTask: the click-guide timer is
     * cancelled and re-posted from several places.
     */
    private val showClickGuideTask by lazy { Runnable { showClickGuideIfNeed() } }
    private val connectModel by simpleLazy { ConnectModel.get() }
    private val connectStateAnimView by simpleLazy { ConnectAnimFactory.create(this) }
    /**
     * Last state applied by setConnectState. It is assigned only at the end of that method, so
     * every check inside it compares the new state against the previous one.
     */
    private var connectState = ConnectModel.ConnectState.Unconnected
    private val appStatus = AppStatus.get()
    private val connectAnimHelper by simpleLazy {
        ConnectAnimHelper(findViewById<FrameLayout>(R.id.mainLayout))
    }
    private val appAdapter by simpleLazy {
        AppListAdapter(this)
    }
    private val listHeadView by simpleLazy {
        AppListHeadView(this)
    }

    /**
     * Channel handed over by ConnectModel for the current permission request. It receives true or
     * false either right away in fetchVpnPermission or later in onActivityResult.
     */
    private var vpnPermissionChannel: Channel<Boolean>? = null
    /**
     * Set when the activity was opened or re-opened through an autoconnect link. onBackPressed
     * then uses the default back handling instead of backToHome.
     */
    private var isFromDeepLink = false
    /**
     * True between onPause and the next onResume. Delayed tasks check it so they do not reschedule
     * ad refreshes or run the disconnect animation while another screen is on top.
     */
    private var isInPause = false
    /**
     * Whether the last showConnectedAd call displayed an interstitial. It stops a second connect
     * interstitial from being shown after the speed-up offer is declined or the connect animation
     * ends.
     */
    private var hasShowInterstitialConnectedAd = false
    /**
     * Set in onStop and cleared in onResume, so the native ad is refreshed only when the user
     * comes back from another screen, not after a simple pause.
     */
    private var hasLeaveMainActivity = false
    /**
     * When true, onResume skips the update/rate chain and instead jumps the connect animation
     * straight to its connected frame.
     */
    private var isNeedToShowConnectedAnim = false
    private var isNetworkErrorDialogShowing = false
    /**
     * Marks a disconnect animation that was deferred behind the disconnect interstitial. onResume
     * plays it if the activity was paused by the ad, and the turntable guide is held back while it
     * is set.
     */
    private var isNeedToShowDisconnectAnim = false
    /**
     * Set by the reward callback of the speed-up offer. The finish dialog is shown on the next
     * onResume, after the reward screen has closed.
     */
    private var isNeedToShowSpeedUpFinishDialog = false
    /**
     * True while the speed-up offer flow is active. It blocks the turntable guide so the two never
     * overlap.
     */
    private var isInSpeedUpOffer = false

    /**
     * Deep-link auto-connect: waits one second, then connects only if no block dialog was shown
     * and the model is still unconnected. A second link that arrives after a connection has
     * started therefore does nothing.
     */
    private fun autoConnectByDeepLink(from: String) {
        info("autoConnectByDeepLink: $from")
        postDelayed(1000L) {
            if (!showBlockDialogIfNeed()) {
                if (connectModel.state.isUnconnected) {
                    connectServer()
                }
            }
        }
        // The event is logged at once, even when the delayed connect is later skipped.
        EventLogger.logEvent("deeplink_action", "app", "action" to "autoconnect", "from" to from)
    }

    /**
     * Chooses how to connect based on the selected server. With no server it falls back to
     * autoConnect(false). A free server connects directly. A VIP server first needs a confirm
     * dialog, or, when VipUse says no chance is left, a dialog that offers the turntable or a free
     * server.
     */
    private fun connectServer() {
        when (val server: ServerInfo? = currentServer) {
            null -> {
                connectModel.autoConnect(false)
            }

            else -> {
                // VipUse.consume runs only after the user confirms and connectServer(true) has
                // been called, so cancelling the dialog costs nothing.
                if (server.isVip) {
                    if (VipUse.canUse()) {
                        VipUseConfirmDialog(this) {
                            if (it) {
                                connectModel.connectServer(true)
                                VipUse.consume()
                                TemLogger.log("tem_use_vip_connect")
                            } else {
                                TemLogger.log("tem_use_vip_no")
                            }
                            DialogLogger.logResult(
                                "vip_use_confirm_dialog_confirm",
                                "vip_use_confirm_dialog_show",
                                when (it) {
                                    true -> "yes"
                                    false -> "no"
                                },
                                "home",
                                "vip_remain" to AppPrefs.vipRemain().toString()
                            )
                        }.show()
                        DialogLogger.logShow("vip_use_confirm_dialog_show", "home")
                        TemLogger.log("tem_use_vip_window")
                    } else {
                        // When the user picks the free option, autoConnect(false) is called and
                        // the server view's premium mark is cleared, so the UI no longer shows a
                        // VIP server. The last empty lambda is a second callback that does nothing
                        // here.
                        VipNotEnoughDialog(this, {
                            when (it) {
                                true -> {
                                    startActivity(Intent(this, TurntableActivity::class.java))
                                    TemLogger.log("tem_get_free_wheel")
                                }

                                else -> {
                                    connectModel.autoConnect(false)
                                    findViewById<ServerSelectView>(R.id.serverView).setPremium(false)
                                    TemLogger.log("tem_get_free_connect")
                                }
                            }
                            DialogLogger.logResult(
                                "vip_not_enough_dialog_show",
                                "vip_not_enough_dialog_confirm",
                                when (it) {
                                    true -> "get_free"
                                    else -> "normal_server"
                                },
                                "home"
                            )
                        }, { }).show()
                        DialogLogger.logShow("vip_not_enough_dialog_show", "home")
                        TemLogger.log("tem_get_vip_window")
                    }
                } else {
                    connectModel.connectServer(false)
                }
            }
        }
    }

    /**
     * Read straight from the model on each access, so every branch sees the latest selection
     * without holding its own copy.
     */
    private val currentServer: ServerInfo?
        get() = connectModel.currentServer


    /**
     * Clears the deferred flag first, so a later onResume does not replay it. After the animation
     * ends, it waits one second, stops the connection and opens the link report screen, so the
     * report opens only after the animation has played.
     */
    private fun doDisconnectAnim() {
        isNeedToShowDisconnectAnim = false
        connectAnimHelper.start {
            postDelayed(1000) {
                connectModel.stopConnection()
                startActivity(Intent(this, LinkReportActivity::class.java))
            }
        }
    }

    /**
     * With a network, the model repairs the current connection. Without one, the connection is
     * stopped and the network error dialog is shown instead of a repair that cannot succeed.
     */
    private fun doFixConnection() {
        info("doFixConnection")
        if (NetworkUtils.isConnected(this)) {
            connectModel.fixConnection()
        } else {
            connectModel.stopConnection()
            showNetworkErrorDialog()
        }
    }

    /**
     * Used by the connection-error dialogs. It goes back through connectServer, so VIP checks
     * apply again on retry.
     */
    private fun doReconnectAfterError() {
        if (NetworkUtils.isConnected(this)) {
            connectServer()
        } else {
            showNetworkErrorDialog()
        }
    }

    /**
     * Supplies VPN permission to ConnectModel through the channel. VpnService.prepare returns null
     * when consent is already granted, which gives true at once. Otherwise it returns the system
     * consent Intent, which is started with request code 1, and the answer arrives in
     * onActivityResult. The call is skipped while the activity is finishing.
     */
    private fun fetchVpnPermission(vpnPermissionChannel: Channel<Boolean>?) {
        if (isFinishing) {
            return
        }
        log("fetchVpnPermission")
        // Stored before any return, so onActivityResult can answer the same channel later.
        this.vpnPermissionChannel = vpnPermissionChannel
        // prepare is tried twice. If both attempts throw, the request fails with false rather than
        // leaving the caller waiting.
        val intent: Intent? = try {
            VpnService.prepare(applicationContext)
        } catch (t: Exception) {
            logException("fetchVpnPermission error", t)
            try {
                VpnService.prepare(applicationContext)
            } catch (t: Exception) {
                logException("fetchVpnPermission try again error", t)
                vpnPermissionChannel?.offer(false)
                return
            }
        }
        when (intent) {
            null -> vpnPermissionChannel?.offer(true)
            else -> {
                try {
                    info("start request permission")
                    // Request code 1 must match the permission branch in onActivityResult.
                    startActivityForResult(intent, 1)
                    DialogLogger.logShow("vpn_auth_dialog_show", "home")
                } catch (e: ActivityNotFoundException) {
                    logException(TAG, e)
                    vpnPermissionChannel?.offer(false)
                }
            }
        }
    }

    /**
     * Stops background UI work while another screen is in front: the ad refresh loop is cancelled
     * and the click guide is hidden and unscheduled. onResume restarts the refresh loop.
     */
    private fun handlePause() {
        isInPause = true
        listHeadView.removeCallbacks(refreshAdTask)
        hideClickGuide()
    }

    /**
     * Decides whether to show the speed-up offer after a connect. It requires the remote switch to
     * be on, a limit other than zero, a session count that falls on the interval, and a server
     * type that matches the rule. While the dialog is open the ad refresh loop is paused, and it
     * is rescheduled once the user answers.
     */
    private fun handleSpeedUpOffer() {
        if (!AdConfig.isOn("speed_up_offer_reward")) {
            return
        }
        val rule = SpeedUpRules.load()
        if (rule.limit == 0) {
            return
        }
        // A negative interval is treated as zero, meaning the offer may appear every session.
        if (rule.interval < 0) {
            rule.interval = 0
        }
        // For an interval above zero, the offer shows when sessions % (interval + 1) == 1. With
        // interval 2: session 1 gives 1 % 3 = 1 and shows, session 3 gives 0 and does not, and
        // session 4 gives 1 and shows again, so the offer comes every third session.
        val shouldShow = if (rule.interval == 0) {
            true
        } else {
            val sessions = AppPrefs.sessionCount()
            (sessions % (rule.interval + 1) - 1 == 0)
        }
        if (shouldShow) {
            // Rule type picks which servers get the offer: "normal" means non-VIP only, "vip"
            // means VIP only, "normal,vip" means any server, and any other value behaves like
            // "normal". With no current server, every type except "normal,vip" gives false.
            val show: Boolean = when (rule.type) {
                "normal" -> {
                    val curServer = currentServer
                    curServer != null && !curServer.isVip
                }

                "vip" -> {
                    val curServer = currentServer
                    curServer != null && curServer.isVip
                }

                "normal,vip" -> true
                else -> {
                    val curServer = currentServer
                    curServer != null && !curServer.isVip
                }
            }
            if (show) {
                isInSpeedUpOffer = true
                SpeedUpOfferDialog(this) {
                    if (it) {
                        // The reward callback only sets a flag. The finish dialog is shown by
                        // showSpeedUpFinishDialogIfNeed on the next onResume, and that dialog's
                        // callback clears isInSpeedUpOffer.
                        AdConfig.showReward(this, "speed_up_offer_reward") {
                            isNeedToShowSpeedUpFinishDialog = true
                        }
                        postDelayed(1 * 1000L) { }
                    } else {
                        isInSpeedUpOffer = false
                        // When the offer is declined, the connect interstitial that was held back
                        // by the offer is shown now, unless one has already appeared.
                        if (!hasShowInterstitialConnectedAd) {
                            showConnectedAd()
                        }
                    }
                    // The refresh loop, stopped while the dialog is open, restarts after the
                    // configured number of seconds. For example, 30 becomes 30000 ms. It is not
                    // rescheduled if the activity is paused or destroyed.
                    if (!isDestroyed && !isInPause) {
                        listHeadView.postDelayed(
                            refreshAdTask,
                            RemoteConfig.refreshIntervalSeconds() * 1000L
                        )
                    }
                    DialogLogger.logResult(
                        "speedoffer_dialog_show",
                        "speedoffer_dialog_confirm",
                        when (it) {
                            true -> "ok"
                            else -> "cancel"
                        }
                    )
                }.show()
                listHeadView.removeCallbacks(refreshAdTask)
                DialogLogger.logShow("speedoffer_dialog_show", "home")
            } else {
                isInSpeedUpOffer = false
            }
        }
    }

    /**
     * Cancels a pending guide as well as hiding a visible one, so a delayed task cannot bring it
     * back afterwards.
     */
    private fun hideClickGuide() {
        listHeadView.removeCallbacks(showClickGuideTask)
        findViewById<FingerGuideAnimView>(R.id.fingerGuideView).stop()
        findViewById<FrameLayout>(R.id.clickGuideLayout).visibility = View.GONE
    }

    /**
     * Switches the boost indicator and swaps the upload and download icons between their yellow
     * and normal versions. It returns early if the boosting image has no drawable, and otherwise
     * expects that drawable to be an AnimationDrawable.
     */
    private fun hideOrShowBoostingAnim(show: Boolean) {
        val drawable = (findViewById<ImageView>(R.id.boostingIv).drawable ?: return) as AnimationDrawable
        when (show) {
            true -> {
                drawable.start()
                findViewById<ImageView>(R.id.boostingIv).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.uploadIv)
                    .setImageResource(com.free.vpn.bunny.R.drawable.icon_upload_yellow)
                findViewById<ImageView>(R.id.downloadIv)
                    .setImageResource(com.free.vpn.bunny.R.drawable.icon_download_yellow)
            }

            false -> {
                drawable.stop()
                findViewById<ImageView>(R.id.boostingIv).visibility = View.GONE
                findViewById<ImageView>(R.id.uploadIv)
                    .setImageResource(com.free.vpn.bunny.R.drawable.icon_upload)
                findViewById<ImageView>(R.id.downloadIv)
                    .setImageResource(com.free.vpn.bunny.R.drawable.icon_download)
            }
        }
    }

    /**
     * Wires the app grid. Items of type 1 launch through the proxy launcher, and items of type 2
     * go to AppOperationHandler. The header view handles recommended apps the same way, with a
     * different "area" or type label.
     */
    private fun initAppLayout() {
        listHeadView.setAppProxyClick {
            AppProxyActivity.start(this, "navigation_list")
            EventLogger.logEvent("navigation_filter_click", "navigation_list")
        }
        // Type values other than 1 and 2 are ignored, both here and in the grid's item click.
        listHeadView.setRecommendClick { appInfo: AppInfo ->
            when (appInfo.type) {
                1 -> {
                    onAppClick(appInfo)
                    EventLogger.logEvent(
                        "navigation_list_click",
                        "navigation_list",
                        "area" to "recommend",
                        "pkg_name" to appInfo.packageName,
                        "app_name" to appInfo.appName
                    )
                }

                2 -> {
                    onOperationClick(appInfo, "recommend")
                }
            }
        }
        appAdapter.setHeadView(listHeadView)
        appAdapter.setItemClick { item ->
            if (item is AppInfo) {
                when (item.type) {
                    1 -> {
                        onAppClick(item)
                        EventLogger.logEvent(
                            "navigation_list_click",
                            "navigation_list",
                            "area" to "all_apps",
                            "pkg_name" to item.packageName,
                            "app_name" to item.appName
                        )
                    }

                    2 -> {
                        onOperationClick(item, "all_apps")
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.appListView).let {
            // Five columns per row.
            it.layoutManager = GridLayoutManager(this, 5)
            it.adapter = appAdapter
            it.addItemDecoration(MainAppListItemDecoration())
            // The list starts hidden and disabled. setConnectState enables it when connected and
            // makes it visible once the connected state is reached.
            it.visibility = View.INVISIBLE
            it.isEnabled = false
            it.addOnScrollListener(AppListScrollListener())
        }
    }

    /**
     * Records the package as recent after launching it, so the model's recent list follows what
     * the user opened from here.
     */
    private fun onAppClick(appInfo: AppInfo) {
        AppProxyLauncher.launch(this, appInfo.packageName)
        packageModel.addRecentApp(appInfo.packageName)
    }

    /**
     * Called by ConnectModel when a connection ends. Status 4 and 5 show the "connection failed"
     * dialog, and status 3 shows "server unavailable". In both dialogs, answer 0 retries through
     * doReconnectAfterError. The same statuses are logged as revoke, connect_abort and
     * server_establish_error. Other statuses show nothing and log nothing.
     */
    private fun onConnectionClosed(status: Int) {
        if (this.isFinishing) {
            return
        }
        log("onConnectionClosed: $status")
        if (status == 5 || status == 4) {
            MessageDialog(
                this,
                getString(com.free.vpn.bunny.R.string.connection_failed),
                getString(com.free.vpn.bunny.R.string.connection_failed_tip),
                callback = {
                    when {
                        it == 0 -> {
                            doReconnectAfterError()
                        }
                    }
                }).show()
        }
        if (status == 3) {
            MessageDialog(
                this,
                getString(com.free.vpn.bunny.R.string.server_unavailable),
                getString(com.free.vpn.bunny.R.string.server_unavailable_tip),
                callback = {
                    when {
                        it == 0 -> {
                            doReconnectAfterError()
                        }
                    }
                }).show()
        }
        // An empty string marks statuses that are not logged.
        val strServerRole = when (status) {
            4 -> "revoke"
            3 -> "server_establish_error"
            5 -> "connect_abort"
            else -> ""
        }
        if (strServerRole.isNotEmpty()) {
            DialogLogger.logShow("connection_error", "home", strServerRole)
        }
    }

    private fun onOperationClick(appInfo: AppInfo, type: String) {
        AppOperationHandler.handle(this, appInfo, type)
    }

    /**
     * Asks for confirmation before disconnecting. On yes it clears the boost animation, then tries
     * the disconnect interstitial. If one is shown, the animation is deferred by 800 ms and runs
     * only if the activity was not paused by the ad. If it was paused, the flag makes onResume
     * play it instead.
     */
    private fun onStopClick() {
        DisconnectDialog(this) {
            if (it) {
                hideOrShowBoostingAnim(false)
                if (AdConfig.showInterstitial("disconnect_finish_interstitial")) {
                    isNeedToShowDisconnectAnim = true
                    postDelayed(800L) {
                        if (!isInPause) {
                            // Clearing this makes sure onResume does not also jump the connect
                            // animation to connected while the disconnect is playing.
                            isNeedToShowConnectedAnim = false
                            doDisconnectAnim()
                        }
                    }
                } else {
                    doDisconnectAnim()
                }
            }
            DialogLogger.logResult(
                "stop_dialog",
                "stop_confirm",
                when (it) {
                    true -> "yes"
                    false -> "no"
                },
                "free_server_recommend"
            )
        }.apply {
            // The refresh loop is paused while the dialog is visible and restarted from the
            // dismiss action, whatever the user answered.
            setDismissAction {
                if (!isDestroyed && !isInPause) {
                    listHeadView.postDelayed(
                        refreshAdTask, RemoteConfig.refreshIntervalSeconds() * 1000L
                    )
                }
            }
        }.show()
        listHeadView.removeCallbacks(refreshAdTask)
        DialogLogger.logShow("stop_dialog", "home")
    }

    /**
     * Rebuilds the home UI for a state. It toggles each section's visibility, drives both connect
     * animations, schedules or hides the click guide, requests the home banner, and on the first
     * Connected update starts the connected animation, after which come the speed-up offer and the
     * interstitial. Repeated calls with the same state skip the transition-only steps.
     */
    private fun setConnectState(connectState: ConnectModel.ConnectState) {
        val oldState = this.connectState
        info("setConnectState: $connectState $oldState")
        findViewById<LinearLayout>(R.id.layoutConnectButton).visibility = visibility(connectState.isConnected)
        findViewById<LinearLayout>(R.id.layoutSpeed).visibility = visibility(connectState.isConnected)
        findViewById<TextView>(R.id.textConnectTime).visibility = visibility(connectState.isConnected)
        findViewById<View>(R.id.viewDivider).visibility = visibility(connectState.isConnected)
        // The banner ad is shown only while not connected. Its place is taken by the speed and
        // time widgets.
        findViewById<SkinNativeAdView>(R.id.bannerAdLayout).visibility = visibility(!connectState.isConnected)
        if (!connectState.isConnected) {
            hideOrShowBoostingAnim(false)
        }
        // The list is hidden on every call. Only the "already connected" branch below makes it
        // visible again, and on a fresh connect the list is not made visible here.
        findViewById<RecyclerView>(R.id.appListView).let {
            it.visibility = View.INVISIBLE
            it.isEnabled = connectState.isConnected
        }
        findViewById<TextView>(R.id.btnConnect).visibility = visibility(connectState.isUnconnected)
        findViewById<TextView>(R.id.textConnecting).visibility = visibility(connectState.isConnecting)
        findViewById<LinearLayout>(R.id.textConnectingTips).visibility = visibility(connectState.isConnecting)
        // Maps the model's states to the animation view's integer states: Unconnected = 0,
        // Connecting = 1, Connected = 2.
        connectStateAnimView.setConnectState(
            when (connectState) {
                ConnectModel.ConnectState.Unconnected -> 0
                ConnectModel.ConnectState.Connecting -> 1
                ConnectModel.ConnectState.Connected -> 2
            }
        )
        // Each unconnected update restarts the guide timer, so the guide appears only after the
        // configured delay without another state change.
        if (connectState.isUnconnected) {
            listHeadView.removeCallbacks(showClickGuideTask)
            listHeadView.postDelayed(
                showClickGuideTask, RemoteConfig.clickGuideDelaySeconds() * 1000L
            )
        } else {
            hideClickGuide()
        }

        // The connecting animation starts only when entering Connecting. A repeated Connecting
        // update, or any other state, stops it.
        if (connectState != oldState && connectState.isConnecting) {
            findViewById<RecyclerView>(R.id.appListView).scrollToPosition(0)
            connectStateAnimView.startConnecting()
            connectAnimHelper.startConnecting()
        } else {
            connectStateAnimView.stopConnecting()
            connectAnimHelper.stopConnecting()
        }

        if (connectState.isConnected) {
            connectStateAnimView.showConnected()
            connectAnimHelper.showConnected()
        } else {
            // Server progress is reset only on an actual state change, so a repeated state does
            // not flicker it. The container transform is always reset to identity for
            // non-connected states.
            if (connectState != oldState) {
                findViewById<ServerSelectView>(R.id.serverView).setProgress(0f)
            }
            connectAnimHelper.hide()
            findViewById<FrameLayout>(R.id.connectAnimViewContainer).translationX = 0f
            findViewById<FrameLayout>(R.id.connectAnimViewContainer).translationY = 0f
            findViewById<FrameLayout>(R.id.connectAnimViewContainer).scaleX = 1f
            findViewById<FrameLayout>(R.id.connectAnimViewContainer).scaleY = 1f
            connectStateAnimView.reset()
        }

        // The banner is refreshed when unconnected, or when going from Connected back to
        // Connecting. Connecting from Unconnected keeps the current banner. The ad is applied only
        // once the activity is resumed.
        if (connectState.isUnconnected || connectState.isConnecting && oldState.isConnected) {
            NativeAdManager.request("home_banner") { _, ad ->
                lifecycleScope.launchWhenResumed {
                    findViewById<SkinNativeAdView>(R.id.bannerAdLayout).setupAd(ad)
                }
            }
        }

        when {
            // First Connected after another state. The native ad loads at once, and when the
            // connected animation ends the speed-up check is queued 500 ms later, while the
            // connect interstitial is tried right away if none has been shown yet.
            connectState !== oldState && connectState.isConnected -> {
                log("start connected anim")
                showConnectedNativeAd()
                connectAnimHelper.startConnected {
                    postDelayed(500L) {
                        handleSpeedUpOffer()
                    }
                    if (!hasShowInterstitialConnectedAd) {
                        showConnectedAd()
                    }
                }
                EventLogger.logView("navigation_bar")
            }

            // Repeated Connected updates, such as the one forced from onResume, only make the app
            // list visible and reset its offset.
            connectState.isConnected -> {
                findViewById<RecyclerView>(R.id.appListView).apply {
                    visibility = View.VISIBLE
                    translationY = 0f
                }
            }
        }
        // While connected, the interstitials and natives used by later screens are warmed up, and
        // the app is marked as in the foreground.
        if (connectState.isConnected) {
            val list = listOf(
                "disconnect_finish_interstitial",
                "in_back_home_interstitial",
                "test_finish_interstitial",
                "back_app_interstitial"
            )
            AdConfig.preload(list)
            log("load native: DISCONNECT_DIALOG_NATIVE")
            NativeAdManager.load("disconnect_dialog_native")
            log("load native: LINK_REPORT_NATIVE")
            NativeAdManager.load("link_report_native", null)
            AppStatus.setForeground(true)
        }
        this.connectState = connectState
    }

    /**
     * Shows the guide with no checks of its own. Callers decide when it runs, either at once or
     * through showClickGuideTask.
     */
    private fun showClickGuideIfNeed() {
        findViewById<FingerGuideAnimView>(R.id.fingerGuideView).let {
            it.start(0, AutoSizeUtils.dp2px(this, 10f), 2500L)
            it.startAnimation()
        }
        findViewById<FrameLayout>(R.id.clickGuideLayout).visibility = View.VISIBLE
    }

    /**
     * Tries the connect interstitials in order: the "after" placement first, then the regular one.
     * Returns whether one was shown. It fails at once in the background, and the preload for the
     * next time runs whether or not an ad was shown.
     */
    private fun showConnectedAd(): Boolean {
        // Reset on each attempt, so the flag reflects only this call's result.
        hasShowInterstitialConnectedAd = false
        TemLogger.log("tem_int_do_show")
        if (!AppStatus.isForeground()) {
            TemLogger.log("tem_int_show_failed_background")
            EventLogger.logEvent("connect_ad_background_fail", "")
            return false
        }
        when {
            AdConfig.showInterstitial("connect_finish_after_interstitial") -> {
                hasShowInterstitialConnectedAd = true
                info("show connect finish after ad")
                TemLogger.log("tem_int_show_after_suc")
                TemLogger.log("tem_int_show_suc")
            }

            AdConfig.showInterstitial("connect_finish_interstitial") -> {
                hasShowInterstitialConnectedAd = true
                info("show connect finish ad")
                TemLogger.log("tem_int_show_not_after_suc")
                TemLogger.log("tem_int_show_suc")
            }
        }
        // The regular placement is preloaded only when the remote interstitial mode is 2. The
        // "after" placement is always preloaded.
        val list = emptyList<String>().toMutableList()
        list.add("connect_finish_after_interstitial")
        if (RemoteConfig.interstitialMode() == 2) {
            list.add("connect_finish_interstitial")
        }
        AdConfig.preload(list)
        return hasShowInterstitialConnectedAd
    }

    /**
     * Refreshes the connected-page native ad and reschedules itself, forming a periodic loop while
     * connected. It is stopped by handlePause, or when the activity is destroyed or no longer
     * connected.
     */
    private fun showConnectedNativeAd() {
        if (!isDestroyed && connectModel.state.isConnected) {
            // Removing the pending run first keeps only one refresh in the queue when this is
            // called from several places.
            listHeadView.removeCallbacks(refreshAdTask)
            NativeAdManager.request("connected_page_native") { isCached, ad ->
                lifecycleScope.launch {
                    listHeadView.setNativeAd(ad, !isCached)
                    // The next refresh is scheduled only after the ad is applied, so the interval
                    // counts from display, not from the request.
                    if (!isDestroyed && !isInPause) {
                        listHeadView.postDelayed(
                            refreshAdTask,
                            RemoteConfig.refreshIntervalSeconds() * 1000L
                        )
                    }
                }
            }
        }
    }

    /**
     * Second step of the resume dialog chain, after the update check. Either branch goes on to the
     * turntable guide, and when the rate dialog is shown, the guide waits until that dialog calls
     * back.
     */
    private fun showRateDialogIfNeed() {
        if (RateHelper.shouldShow(this)) {
            RateDialog(this) {
                showTurntableGuileIfNeed()
            }.show()
            // The show time is saved at once, so RateHelper can space out later prompts even if
            // the dialog is dismissed without rating.
            AppPrefs.setLastRateTime(System.currentTimeMillis())
            DialogLogger.logShow("rating_dialog_show", "home")
        } else {
            showTurntableGuileIfNeed()
        }
    }

    /**
     * One-shot: the flag is cleared before the dialog shows, so later resumes do not repeat it.
     * Finishing the dialog ends the offer state and starts the boost animation.
     */
    private fun showSpeedUpFinishDialogIfNeed() {
        if (!isNeedToShowSpeedUpFinishDialog) {
            return
        }
        isNeedToShowSpeedUpFinishDialog = false
        SpeedUpFinishDialog(this) {
            isInSpeedUpOffer = false
            hideOrShowBoostingAnim(true)
        }.show()
    }

    /**
     * Last step of the chain. It is skipped during the speed-up offer, during a pending disconnect
     * animation, or once the app has been rated. It also needs a minimum number of days and an
     * active connection.
     */
    private fun showTurntableGuileIfNeed() {
        if (!isInSpeedUpOffer && !isNeedToShowDisconnectAnim && !AppPrefs.isRated()) {
            if (AppPrefs.dayCount() >= RemoteConfig.turntableMinDays() && connectModel.state.isConnected) {
                // Posted to the button so its screen position is read after layout, and the guide
                // dialog can point at it.
                findViewById<ImageView>(R.id.btnTurntable).post {
                    val location = IntArray(2)
                    findViewById<ImageView>(R.id.btnTurntable).getLocationOnScreen(location)
                    TurntableGuideDialog(this, location) {
                        startActivity(Intent(this, TurntableActivity::class.java))
                        EventLogger.logEvent(
                            "luckywheel_enter",
                            if (connectModel.state.isConnected) "home_connected" else "home_unconnect",
                            "from" to "guide"
                        )
                    }.show()
                    EventLogger.logView("luckywheel_guide")
                }
            }
        }
    }

    /**
     * Entry to the resume dialog chain of update, then rate, then turntable guide. It stays silent
     * while the startup network error dialog is open, and that dialog's dismiss callback starts
     * the chain itself.
     */
    private fun showUpdateDialogIfNeed() {
        if (isNetworkErrorDialogShowing) {
            return
        }
        // The minutes setting is turned into milliseconds. For example, 60 minutes is 60 × 60 ×
        // 1000 = 3,600,000 ms since the last recorded check.
        if (System.currentTimeMillis() - AppPrefs.lastUpdateCheckTime() > RemoteConfig.updateIntervalMinutes() * 60 * 1000
            && UpdateChecker.isNeeded(this)
        ) {
            val updateChecker = UpdateChecker.get()
            val dialogConfig = UpdateDialogConfig()
            dialogConfig.source = "home"
            dialogConfig.callback = {
                showRateDialogIfNeed()
            }
            updateChecker.setConfig(dialogConfig)
            updateChecker.get().show()
            // The check time is recorded only when isUpdated reports true. Otherwise the dialog
            // can come back on the next resume.
            if (UpdateChecker.isUpdated(this)) {
                AppPrefs.setLastUpdateCheckTime(System.currentTimeMillis())
            }
        } else {
            showRateDialogIfNeed()
        }
    }

    /**
     * Wraps each app in an adapter item, sorts the items with AppComparator, and replaces the
     * whole data set. An empty list clears the grid.
     */
    private fun updateAppInfos(list: List<AppInfo>) {
        info("add app infos ${list.size}")
        val items = list.map { item ->
            AppListAdapter.Item(item.type, item.appName, item.icon, item)
        }.sortedWith(AppComparator())
        appAdapter.setData(items)
        appAdapter.notifyDataSetChanged()
    }

    /**
     * Called for every non-null traffic update. Speeds and elapsed time are formatted by
     * SpeedFormatter.
     */
    private fun updateConnectData(connectData: ConnectModel.ConnectData) {
        findViewById<TextView>(R.id.textUploadSpeed).text = SpeedFormatter.format(connectData.upload)
        findViewById<TextView>(R.id.textDownloadSpeed).text =
            SpeedFormatter.format(connectData.download)
        findViewById<TextView>(R.id.textConnectTime).text =
            SpeedFormatter.formatTime(connectData.time)
    }

    /**
     * Reads an autoconnect deep link, with an optional "from" parameter that defaults to an empty
     * string, and defers the connect until the activity is resumed. It then registers this
     * activity's callbacks with the shared ConnectModel and starts AppStatus.
     */
    override fun initData() {
        intent.data?.apply {
            if (host == "autoconnect") {
                isFromDeepLink = true
                val from = getQueryParameter("from") ?: ""
                lifecycleScope.launchWhenResumed {
                    autoConnectByDeepLink(from)
                }
            }
        }
        // The permission callback is removed in onDestroy. The connection-closed callback is not
        // removed there.
        connectModel.setFetchVpnPermission(::fetchVpnPermission)
        connectModel.setOnConnectionClosed(::onConnectionClosed)
        appStatus.start()
    }

    /**
     * The observers are tied to this activity's lifecycle. The state observer feeds
     * setConnectState, and the null checks skip empty updates for traffic, server and app lists.
     */
    override fun initModels() {
        connectModel.stateData.observe(this, Observer { state ->
            setConnectState(state)
        })
        connectModel.connectData.observe(this, Observer { connectData ->
            if (connectData != null) {
                updateConnectData(connectData)
            }
        })
        // A null server leaves the last one shown. A missing server name shows as an empty string.
        connectModel.currentServerData.observe(this, Observer { server: ServerInfo? ->
            if (server != null) {
                findViewById<ServerSelectView>(R.id.serverView).setServer(
                    server.name ?: "", ServerLabel.of(server), server.isVip
                )
            }
        })
        packageModel.proxyAppData.observe(
            this
        ) { list: List<AppInfo>? ->
            if (list != null) {
                updateAppInfos(list)
            }
        }
        packageModel.recommendAppData.observe(
            this
        ) { list: List<AppInfo>? ->
            if (list != null) {
                listHeadView.setRecommendApps(list)
            }
        }
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.btnSetting).setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
            EventLogger.logEvent("settings_click", "home")
        }
        findViewById<ImageView>(R.id.btnTurntable).setOnClickListener {
            startActivity(Intent(this, TurntableActivity::class.java))
            EventLogger.logEvent(
                "luckywheel_enter",
                if (connectModel.state.isConnected) "home_connected" else "home_unconnect",
                "from" to "normal"
            )
        }
        // Server selection is blocked while connecting, and only a toast is shown. The click is
        // logged in every case.
        findViewById<ServerSelectView>(R.id.serverView).setOnClickListener {
            if (connectModel.state.isConnecting) {
                toast("Connecting...")
            } else {
                startActivity(Intent(this, ServerSelectActivity::class.java))
            }
            EventLogger.logEvent("server_list_click", "home")
        }
        findViewById<LinearLayout>(R.id.layoutTest).setOnClickListener {
            NetworkTestActivity.start(this)
            EventLogger.logEvent(
                "check_click",
                "home",
                "server_country" to (currentServer?.country ?: ""),
                "server_city" to (currentServer?.city ?: "")
            )
        }
        // Fix and Connect use debounceClick, so rapid taps do not start two connection attempts.
        findViewById<LinearLayout>(R.id.layoutFix).setOnClickListener(debounceClick {
            doFixConnection()
            TemLogger.log("tem_fix_connect")
            EventLogger.logEvent(
                "fix_click",
                "home",
                "server_country" to (currentServer?.country ?: ""),
                "server_city" to (currentServer?.city ?: "")
            )
        })
        findViewById<TextView>(R.id.btnConnect).setOnClickListener(debounceClick {
            if (NetworkUtils.isConnected(this)) {
                connectServer()
            } else {
                showNetworkErrorDialog()
                TemLogger.log("tem_no_net_window")
            }
            EventLogger.logEvent("connect_click", "home")
            TemLogger.log("tem_home_connect")
        })

        findViewById<TextView>(R.id.btnStop).setOnClickListener(debounceClick {
            onStopClick()
            EventLogger.logEvent("stop_click", "home")
        })
        // The app grid is set up before the animation view is attached. Any old child of the
        // container is removed first, so only the current animation view remains.
        initAppLayout()
        findViewById<FrameLayout>(R.id.connectAnimViewContainer).removeAllViews()
        findViewById<FrameLayout>(R.id.connectAnimViewContainer).addView(connectStateAnimView)
        // On start, when no block dialog took over and there is no network, the error dialog opens
        // and holds back the update chain until it is dismissed.
        if (!showBlockDialogIfNeed()) {
            if (!NetworkUtils.isConnected(this)) {
                showNetworkErrorDialog {
                    isNetworkErrorDialogShowing = false
                    showUpdateDialogIfNeed()
                }
                isNetworkErrorDialogShowing = true
            }
        }
    }

    /**
     * Handles two request codes. 1023 runs a fix when the test screen returns OK with EXTRA_RESULT
     * 2; a missing extra defaults to 1 and does nothing. 1 answers the pending VPN permission
     * channel and logs the choice. Any other code goes to the base class.
     */
    override fun onActivityResult(request: Int, result: Int, data: Intent?) {
        when (request) {
            // Result of the network test screen
            1023 -> {
                when (result) {
                    Activity.RESULT_OK -> when (data?.getIntExtra("EXTRA_RESULT", 1)) {
                        2 -> {
                            info("do fix after test")
                            doFixConnection()
                        }
                    }
                }
            }

            // Result of the VPN permission request
            1 -> {
                when (result) {
                    Activity.RESULT_OK -> {
                        info("onActivityResult : $request")
                        vpnPermissionChannel?.offer(true)
                        DialogLogger.logResult("vpn_auth_dialog_show", "vpn_auth_confirm", "yes")
                    }

                    else -> {
                        log("Failed to start AppVpnService")
                        vpnPermissionChannel?.offer(false)
                        DialogLogger.logResult("vpn_auth_dialog_show", "vpn_auth_confirm", "no")
                    }
                }
            }

            else -> super.onActivityResult(request, result, data)
        }
    }

    /**
     * Logs the current state, then leaves through the default back handling when opened from a
     * deep link, or through backToHome otherwise.
     */
    override fun onBackPressed() {
        AppStatus.setBackgroundCheck(false)
        var connectStatus = ""
        when {
            connectState.isConnecting -> {
                connectStatus = "home_connecting"
            }

            connectState.isUnconnected -> {
                connectStatus = "home_unconnect"
            }

            connectState.isConnected -> {
                connectStatus = "home_connected"
            }
        }
        EventLogger.logEvent("home_back_trigger", connectStatus)
        if (isFromDeepLink) {
            super.onBackPressed()
        } else {
            backToHome()
        }
        AppStatus.setLeaveByBack(true)
    }

    /**
     * Clears the permission callback so ConnectModel no longer calls into this destroyed activity,
     * and releases the animation helper.
     */
    override fun onDestroy() {
        super.onDestroy()
        connectModel.setFetchVpnPermission(null)
        connectAnimHelper.release()
    }

    /**
     * Same deep-link handling as initData, for an autoconnect link delivered to an existing
     * instance.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val uri = intent.data
            if (uri != null) {
                if (uri.host == "autoconnect") {
                    isFromDeepLink = true
                    val from = uri.getQueryParameter("from") ?: ""
                    this.lifecycleScope.launchWhenResumed {
                        autoConnectByDeepLink(from)
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        handlePause()
    }

    /**
     * Restarts the ad loop when coming back from a pause, then shows any pending one-shot dialogs
     * and animations left by ads or other screens, and finally reschedules or shows the click
     * guide if unconnected.
     */
    override fun onResume() {
        // Checked before isInPause is cleared, so the loop is only restarted after a real pause.
        // On the first resume, the loop is started by the connect flow instead.
        if (isInPause) {
            listHeadView.postDelayed(refreshAdTask, RemoteConfig.refreshIntervalSeconds() * 1000L)
        }
        isInPause = false
        // A throw from super.onResume or from the logging is caught and logged, so the rest of
        // this method still runs.
        try {
            super.onResume()
            val connectedStr = when {
                connectModel.state.isConnected -> "connected"
                connectModel.state.isConnecting -> "connecting"
                else -> "unconnected"
            }
            EventLogger.logView(
                "home",
                "page_status" to connectedStr,
                "vip_chance" to AppPrefs.vipRemain().toString()
            )
        } catch (thr: Throwable) {
            log(thr)
        }
        showSpeedUpFinishDialogIfNeed()
        // When a connected animation is pending, the update, rate and turntable chain is skipped
        // for this resume.
        if (!isNeedToShowConnectedAnim) {
            showUpdateDialogIfNeed()
        }
        // Pending disconnect and connect animations apply only while the model is still connected.
        // Forcing the Connected state makes the list visible through setConnectState.
        if (connectModel.state.isConnected) {
            if (isNeedToShowDisconnectAnim) {
                doDisconnectAnim()
            }
            if (isNeedToShowConnectedAnim) {
                isNeedToShowConnectedAnim = false
                connectAnimHelper.showConnectedDirectly()
                setConnectState(connectState = ConnectModel.ConnectState.Connected)
            }
            if (hasLeaveMainActivity) {
                showConnectedNativeAd()
            }
        }
        hasLeaveMainActivity = false
        // On the first day or earlier, the guide shows at once. Later, it appears after the remote
        // delay.
        if (connectModel.state.isUnconnected) {
            listHeadView.removeCallbacks(showClickGuideTask)
            if (AppPrefs.dayCount() <= 1) {
                showClickGuideIfNeed()
            } else {
                listHeadView.postDelayed(
                    showClickGuideTask, RemoteConfig.clickGuideDelaySeconds() * 1000L
                )
            }
        }
    }

    /**
     * Marks that the user left the screen, so the next onResume refreshes the connected native ad.
     */
    override fun onStop() {
        super.onStop()
        hasLeaveMainActivity = true
    }
}
