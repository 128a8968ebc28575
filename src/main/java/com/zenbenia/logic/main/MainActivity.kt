/*
 * Runs the main screen: a switch starts or stops a VPN connection through the shared ConnectModel
 * instance, and an observer on its state data redraws the status icon, switch indicators, progress
 * bar and tip text for each state code. Connecting runs a staged progress animation: fast to 65,
 * slow to 95, then to 100 when connected. The connected state shows ads and may show a success
 * dialog, then starts a repeating native-ad refresh. ConnectModel callbacks set in onCreate and
 * initModels let the model ask this screen for VPN permission, update the server flag and report
 * an aborted connection. Back presses, update prompts, network-tool intents and activity results
 * are handled here or passed to the model.
 */
package com.zenbenia.logic.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.client.ui.main.data.VipTimer
import com.zenbenia.logic.R
import com.zenbenia.logic.VpnApplication
import com.zenbenia.logic.main.model.ConnectModel
import com.zenbenia.logic.main.widget.SkinNativeAdView
import com.zenbenia.logic.main.widget.SwitchButton
import com.zenbenia.logic.utils.SystemEventReceiverTemp
import com.free.vpn.library.base.BaseActivity
import com.opensource.svgaplayer.SVGAImageView
import app.bunny.ad.InterstitialAdManager
import app.bunny.ad.NativeAdManager
import app.config.AdCtrConfig
import app.config.AppBaseConfig
import app.dialog.ConnectResultDialog
import app.dialog.DismissibleDialog
import app.dialog.RateDialog
import app.dialog.RateDismissNoop
import app.dialog.ResultDismissNoop
import app.dialog.ResultSelectNoop
import app.event.EventTracker
import core.logging.library.android.util.AppLogger
import app.host.DefaultUpdateDialogImpl
import app.device.DeveloperSettings
import com.valvatec.base.helper.NetworkMonitor
import app.device.RateDialogConfig
import app.device.ServerFlagMapper
import core.kit.base.common.ext.ToastUtil
import core.kit.sdk.upgrade.checker.UpdateChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : BaseActivity(2131427358) {
    companion object {
        /** Whether the connection the server picker started spends the user's VIP time. */
        var vipConnect = false
            private set

        /**
         * The setter of vipConnect is private, so this is the only place the flag changes, and
         * VipTimer.follow is told of every change.
         */
        fun setVipConnectFlag(flag: Boolean) {
            vipConnect = flag
            VipTimer.follow(flag)
        }
    }

    /**
     * The repeating native-ad refresh loop. Starting a new refresh cancels it, and so does the
     * observer when the state returns to 0.
     */
    private var refreshAdJob: Job? = null
    private var processBarAnim: ValueAnimator? = null
    /**
     * Set by handleConnectFailStatus and consumed by the next state-0 update. That update then
     * skips the normal reset, so the failure icon and message stay on screen instead of being
     * replaced by the default tip.
     */
    private var isConnectionFail = false

    override fun initModels() {
        // State codes as this observer handles them: 0 re-enables the switch and resets the UI, 1
        // disables it and preloads the native ad, 2 shows a busy failure, 3 starts the connecting
        // animation, and 4 finishes the connection. Other values change nothing.
        ConnectModel.instance.stateData.observe(this) {
            AppLogger.log(msg = "state change:$it")
            when (it) {
                0 -> {
                    findViewById<SwitchButton>(R.id.btnConnect).isEnabled = true
                    // No refresh loop should outlive a connection, so it is cancelled as soon as
                    // state 0 arrives, whether or not a failure preceded it.
                    refreshAdJob?.cancel()
                    if (isConnectionFail) {
                        isConnectionFail = false
                    } else {
                        findViewById<ImageView>(R.id.imgConnectStatus).run {
                            visibility = View.VISIBLE
                            setImageResource(2131165401)
                        }
                        setSwitchState(-1)
                        restoreUnconnectedStatus()
                    }
                }

                1 -> {
                    findViewById<SwitchButton>(R.id.btnConnect).run {
                        isEnabled = false
                    }
                    NativeAdManager.loadAd("connect_1_nat", null)
                }

                2 -> {
                    findViewById<SwitchButton>(R.id.btnConnect).run {
                        isEnabled = true
                    }
                    handleConnectFailStatus("Server busy, try later")
                }

                3 -> {
                    findViewById<SwitchButton>(R.id.btnConnect).run {
                        isEnabled = false
                    }
                    findViewById<ImageView>(R.id.imgConnectStatus).run {
                        visibility = View.GONE
                    }
                    findViewById<SVGAImageView>(R.id.imgConnectStatusAnim).startAnimation()
                    onConnecting()
                }

                4 -> {
                    findViewById<SwitchButton>(R.id.btnConnect).run {
                        isEnabled = true
                    }
                    findViewById<ImageView>(R.id.imgConnectStatus).run {
                        visibility = View.VISIBLE
                        setImageResource(2131165400)
                    }
                    onConnectedFinish()
                }
            }
        }
        // The model calls this when a connection is interrupted. It uses the same failure path as
        // state 2, with its own message.
        ConnectModel.instance.setAbortCallback {
            AppLogger.log(msg = "connection abort")
            handleConnectFailStatus("Connection Interrupted in Background, Please Try Again")
        }
    }

    /**
     * Time of the last back press that showed the exit toast. onBackPressed compares the next
     * press against it.
     */
    private var pressExitTime = 0L

    override fun initViews() {
        findViewById<SwitchButton>(R.id.btnConnect).run {
            this.setButtonDrawable(2131165393)
        }
        findViewById<ImageView>(R.id.btnSetting).setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
        }
        // Both branches check the model state, so a checked change that does not match the state
        // does nothing. Turning on only connects from 0, and turning off only stops in 1 or 4.
        findViewById<SwitchButton>(R.id.btnConnect).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // 开关状态变为开启时，执行的操作
                if (ConnectModel.instance.state == 0) {
                    ConnectModel.instance.connectVpn(this, null)
                    EventTracker.logEvent("tem_home_connect")
                }
            } else {
                // 开关状态变为关闭时，执行的操作
                if (ConnectModel.instance.state in arrayOf(1, 4)) {

                    ConnectModel.instance.stopConnectVpn(this)
                }
            }
        }
        // No network shows a dismissible error dialog. Otherwise, when showBlockDialogIfNeed
        // returns true, a blocking dialog appears whose dismiss callback closes the activity.
        if (!NetworkMonitor.isNetworkConnected(this)) {
            val title = getString(R.string.network_error)
            val msg = getString(R.string.network_error_tip)
            ConnectResultDialog(this, title, msg, true, true, ResultDismissNoop.INSTANCE, ResultSelectNoop.INSTANCE).show()
            EventTracker.logEvent("tem_no_net_window")
        } else if (showBlockDialogIfNeed()) {
            val title = getString(R.string.service_unavailable)
            val msg = getString(R.string.service_unavailable_tip)
            ConnectResultDialog(
                this, title, msg, false, false, {
                    finish()
                }, ResultSelectNoop.INSTANCE).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this activity.
        SystemEventReceiverTemp.instance.register(this)
        ConnectModel.instance.run {
            setFetchCallback {
                // The model calls back into this activity to request permission, because the
                // request needs an activity. Its result comes back through onActivityResult below.
                ConnectModel.instance.fetchVpnPermission(this@MainActivity)
            }
            setServerSelectCallback {
                // The nullable lookup lets a server-select callback arrive while the flag view is
                // absent without crashing.
                findViewById<ImageView?>(R.id.imgVpnNation)?.run {
                    setImageResource(ServerFlagMapper.getFlagResId(it))
                }
            }
            // A server chosen before this screen opened (in the server picker) shows at once.
            currentServer?.let { findViewById<ImageView?>(R.id.imgVpnNation)?.setImageResource(ServerFlagMapper.getFlagResId(it)) }
        }
        // Posted rather than called directly, so it runs after the current lifecycle work,
        // including the switch setup in onResume.
        post { handleToolsAction() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent replaces the stored one, so handleToolsAction reads this action rather
        // than the one the activity was started with.
        setIntent(intent)
        post { handleToolsAction() }
    }

    /**
     * The network tools send these (taken once, after the switch is set up on resume): "connect"
     * turns the switch on as a tap does, "speedup" and "check" open the network test.
     */
    private fun handleToolsAction() {
        // The action is cleared as it is read, so a later post of handleToolsAction with the same
        // intent finds nothing to repeat.
        when (intent.action.also { intent.action = null }) {
            "connect" -> findViewById<SwitchButton>(R.id.btnConnect).run { if (!isChecked) flipChecked() }
            "speedup", "check" -> NetworkTestActivity.start(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to the model first, with no filtering on requestCode here.
        ConnectModel.instance.registerActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Leaving is refused while the state is 1 or 3, so back presses cannot exit in the middle
        // of connecting.
        if (ConnectModel.instance.state == 3 || ConnectModel.instance.state == 1) {
            ToastUtil.show(this, "connecting,please be patient :)")
        } else {
            // Two presses within 2000 ms exit. Example: a press at t=0 stores the time and shows
            // the toast, a press at t=1500 exits, but a press at t=2500 restarts the window.
            if (System.currentTimeMillis() - pressExitTime < 2000) {
                exit()
            } else {
                pressExitTime = System.currentTimeMillis()
                ToastUtil.show(this, getString(R.string.press_back_again_to_exit))
            }
        }
    }

    private fun exit() {
        backToHome()
        SystemEventReceiverTemp.setExiting(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        SystemEventReceiverTemp.instance.unregister(this)
    }

    /**
     * Marks the failure first, so the state-0 update that may follow keeps this failure view. It
     * then stops the progress animation, shows the failure icon and puts msg in the tip text.
     */
    private fun handleConnectFailStatus(msg: String) {
        isConnectionFail = true
        processBarAnim?.cancel()
        findViewById<ProgressBar>(R.id.progressBar).run {
            visibility = View.GONE
        }
        findViewById<ImageView>(R.id.imgConnectStatus).run {
            visibility = View.VISIBLE
            setImageResource(2131165399)
        }
        restoreUnconnectedStatus(msg)
    }

    /**
     * Any running animator is cancelled before a new one starts. A cancelled ValueAnimator still
     * calls onAnimationEnd, which only acts when progress is exactly 65 or 100.
     */
    private fun doProgressBarAnim(duration: Int, from: Int = 0, to: Int = 100) {
        processBarAnim?.cancel()
        processBarAnim = ValueAnimator.ofInt(from, to).apply {
            this.duration = duration.toLong()
            addUpdateListener {
                findViewById<ProgressBar>(R.id.progressBar)?.run {
                    progress = it.animatedValue as Int
                }
                // Mirrors the bar as a percent label, for example "42%" while the animator is at
                // 42.
                findViewById<TextView>(R.id.progressTips).text =
                    "${findViewById<ProgressBar>(R.id.progressBar)?.progress}%"
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Chains the stages. The first run ends at 65 and starts a slower 66 to 95
                    // over 35000 ms. A run that reaches 100 (after connecting) hides both the bar
                    // and the tip.
                    if (findViewById<ProgressBar>(R.id.progressBar).progress == 65) {
                        doProgressBarAnim(35000, 66, 95)
                    } else if (findViewById<ProgressBar>(R.id.progressBar).progress == 100) {
                        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        findViewById<TextView>(R.id.progressTips).visibility =
                            View.GONE

                    }
                }
            })
            start()
        }
    }

    /**
     * A null msg keeps whatever text the tip already has. The default shows the idle prompt.
     */
    private fun restoreUnconnectedStatus(msg: String? = "Turn on to connect") {

        processBarAnim?.cancel()
        findViewById<ProgressBar>(R.id.progressBar)?.run {
            visibility = View.GONE
        }
        findViewById<SkinNativeAdView?>(R.id.nativeAdView)?.run {
            visibility = View.GONE
        }
        findViewById<TextView>(R.id.progressTips)?.run {
            visibility = View.VISIBLE
        }
        msg?.run {
            findViewById<TextView?>(R.id.progressTips)?.text = this
        }
        // After 500 ms the switch is re-synced to the model state. This undoes a user toggle that
        // did not lead to a connection, such as a failure after turning on.
        GlobalScope.launch(Dispatchers.Main) {
            delay(500)
            setupSwitch()

        }

    }

    override fun onResume() {
        showSplashHolderIfNeed()
        super.onResume()
        showUpdateDialogIfNeed()
        // Runs on every resume so the switch matches the model even if the state changed while
        // this screen was in the background.
        setupSwitch()
    }

    private fun setupSwitch() {
        // State 0 forces the switch off and shows the error indicator. Any other state forces it
        // on with the ok indicator. If flipChecked reaches the checked-change listener, that
        // listener's state checks make the flip start or stop nothing.
        if (ConnectModel.instance.state == 0) {
            if (findViewById<SwitchButton>(R.id.btnConnect).isChecked) {
                findViewById<SwitchButton>(R.id.btnConnect).flipChecked()
            }
            setSwitchState(-1)
        } else {
            if (!findViewById<SwitchButton>(R.id.btnConnect).isChecked) {
                findViewById<SwitchButton>(R.id.btnConnect).flipChecked()
            }
            setSwitchState(1)
        }

    }

    /**
     * Exactly one of the three indicators is visible: 0 spinner, -1 error, 1 ok. Any other value
     * leaves them unchanged.
     */
    private fun setSwitchState(state: Int) {
        when (state) {
            0 -> {
                findViewById<ProgressBar>(R.id.switchProgress).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.switchError).visibility = View.GONE
                findViewById<ImageView>(R.id.switchOk).visibility = View.GONE
            }

            -1 -> {
                findViewById<ProgressBar>(R.id.switchProgress).visibility = View.GONE
                findViewById<ImageView>(R.id.switchError).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.switchOk).visibility = View.GONE

            }

            1 -> {
                findViewById<ProgressBar>(R.id.switchProgress).visibility = View.GONE
                findViewById<ImageView>(R.id.switchError).visibility = View.GONE
                findViewById<ImageView>(R.id.switchOk).visibility = View.VISIBLE

            }
        }
    }

    private fun showSplashHolderIfNeed() {
    }


    private fun showConnectedIntAd() {
        AppLogger.log(msg = "do show int ad")
        // The interstitial is only attempted while the application reports itself in the
        // foreground. The success event is logged only when showInterstitialAd returns true.
        if (VpnApplication.getApplication().isForeGround) {
            InterstitialAdManager.instance.showInterstitialAd("connect_1_int").apply {
                if (this) {
                    EventTracker.logEvent("tem_int_show_suc")
                }
                AppLogger.log(msg = " show int ad :${this}")
            }

        } else {
            AppLogger.log(msg = " show int ad  error: not ForeGround ")
            EventTracker.logEvent("tem_int_show_failed_background")
        }
    }


    private fun showConnectedNativeAd() {
        AppLogger.log(msg = "do show native ad")
        // The callback hides the ad view when no ad is available, and otherwise shows it and binds
        // the ad. The same view is therefore reused on every refresh.
        NativeAdManager.instance.pickAd(
            "connect_1_nat"
        ) { key, ad ->
            if (ad == null) {
                findViewById<SkinNativeAdView?>(R.id.nativeAdView)?.visibility = View.GONE
            } else {
                findViewById<SkinNativeAdView?>(R.id.nativeAdView)?.run {
                    visibility = View.VISIBLE
                }
                findViewById<SkinNativeAdView?>(R.id.nativeAdView)?.setupAd(ad)
            }
            AppLogger.log(msg = "show native ad:${ad}")
        }

    }

    private fun onConnecting() {
        setSwitchState(0)
        findViewById<ProgressBar>(R.id.progressBar).run {
            visibility = View.VISIBLE
        }
        // The first stage takes 10000 ms to reach 65. onAnimationEnd then continues to 95.
        doProgressBarAnim(10000, 0, 65)
    }

    private fun onConnectedFinish() {
        setSwitchState(1)
        // Starts from the bar's current value, so the finish is smooth from wherever connecting
        // stopped. For example, 80 climbs to 100 in 500 ms and then the bar hides.
        doProgressBarAnim(500, findViewById<ProgressBar>(R.id.progressBar).progress, 100)
        InterstitialAdManager.instance.prepareInterstitialAd("back_1_int", null)
        EventTracker.logEvent("tem_int_do_show")
        // When the remote switch is on, the interstitial and the ad refresh wait for the dialog's
        // callback instead of starting at once.
        if (AdCtrConfig.INSTANCE.connectSuccessDialogSwitch) {
            DismissibleDialog(this) {
                showConnectedIntAd()
                startNativeAdRefresh()
            }.show()
        } else {
            showConnectedIntAd()
            startNativeAdRefresh()
        }

    }

    private fun showUpdateDialogIfNeed() {
        // checkUpdateCD is multiplied by 60 * 1000, so it is in minutes. For example, 30 gives
        // 1,800,000 ms since the last recorded showing. An update must also be needed.
        if (System.currentTimeMillis() - DeveloperSettings.instance.lastShowUpdateDialogTime2 > AppBaseConfig.INSTANCE.checkUpdateCD * 60 * 1000 && UpdateChecker.isUpdateNeeded(this as Context)) {
            UpdateChecker.builder().apply {
                setDialog(DefaultUpdateDialogImpl().apply {
                    setTag("home")
                    setDismissCallback {

                    }
                })
            }.build().show()
            // The time is recorded only if the dialog is actually showing, so a failed show does
            // not start the cooldown.
            if (UpdateChecker.isDialogShowing(this)) {
                DeveloperSettings.instance.setLastShowUpdateDialogTime(System.currentTimeMillis())
            }
        }


    }

    private fun startNativeAdRefresh() {
        // One-shot sequence: the native ad appears after 1 s, then the rate dialog is considered 1
        // s later. It runs in lifecycleScope, so it stops with the activity.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(1000)
            showConnectedNativeAd()
            delay(1000)
            if (RateDialogConfig.instance.shouldShowRateDialog(this@MainActivity)) {
                RateDialog(this@MainActivity, RateDismissNoop.INSTANCE).show()
            }
        }
        refreshAdJob?.cancel()
        refreshAdJob = lifecycleScope.launch(Dispatchers.Default) {
            while (true) {
                // refreshConnectedNativeAdCD is in seconds. For example, 60 waits 60000 ms between
                // checks.
                delay(AppBaseConfig.INSTANCE.refreshConnectedNativeAdCD * 1000L)
                AppLogger.log(msg = "prepare refresh ad: focus:${hasWindowFocus()} state:${ConnectModel.instance.state}")
                // A refresh happens only while the window has focus and the state is 1 or 4. The
                // ad is shown from a Main-dispatcher coroutine because it touches views.
                if (hasWindowFocus() && ConnectModel.instance.state in arrayOf(1, 4)) {
                    AppLogger.log(msg = "refresh ad")
                    lifecycleScope.launch(Dispatchers.Main) {
                        showConnectedNativeAd()
                    }
                }
            }
        }
    }

}
