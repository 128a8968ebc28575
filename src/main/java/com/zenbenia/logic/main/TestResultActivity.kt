/*
 * Shows the results of a speed test passed in as intent extras, plus follow-up actions that depend
 * on the VPN connection state when the screen is set up. When connected, one button runs a
 * speed-up through BoostManager and the other returns RESULT_OK and closes. When disconnected, a
 * single button opens MainActivity with the "connect" action. A native ad is placed in its slot if
 * one is available. The needOfferSpeedUp flag is set by the speed-up callback and consumed in
 * onResume, which links the boost flow to the offer dialog shown later.
 */
package com.zenbenia.logic.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import core.ui.widget.click.ext.singleClick
import app.bunny.ad.InterstitialAdManager
import app.bunny.ad.NativeAdManager
import app.event.EventTracker
import core.vpn.app.ads.BoostManager
import core.vpn.app.common.dialog.SpeedUpOfferDialog
import lib.core.app.data.config.RemoteConfig
import com.zenbenia.feature.ad.mediator.publish.NativeAdView
import com.zenbenia.logic.R
import com.zenbenia.logic.main.model.ConnectModel
import com.zenbenia.logic.main.model.isConnected
import com.zenbenia.logic.main.model.isDisconnected
import com.zenbenia.logic.main.widget.SkinNativeAdView
import com.free.vpn.library.base.BaseActivity

class TestResultActivity : BaseActivity(2131427373) {

    companion object {

        const val TEST_RESULT_CODE = 1001

        /**
         * These keys name the String extras that loadResult shows as given, e.g. dl "45.2" becomes
         * "45.2 Mbps". TEST_RESULT_TIME is read as a Long instead.
         */
        const val TEST_RESULT_DOWNLOAD = "dl"

        const val TEST_RESULT_UPLOAD = "ul"

        const val TEST_RESULT_PING = "ping"

        const val TEST_RESULT_JITTERS = "jitters"

        const val TEST_RESULT_TIME = "time"
    }

    /**
     * Set by the speed-up callback and cleared in onResume, so each callback leads to at most one
     * offer dialog.
     */
    private var needOfferSpeedUp = false

    private val connectModel = ConnectModel.getInstance()

    override fun initViews() {
        setActionBar(2131689903)
        initAdLayout()
        // The state is read once here, so a connection change while the screen is open does not
        // rebuild the buttons.
        if (connectModel.state.isConnected()) {
            resources.getDrawable(2131165674, null).apply {
                // setCompoundDrawables draws with the drawable's current bounds, so the bounds
                // must be set first or the icon would not appear at the intended size.
                this.setBounds(0, 0, this.minimumWidth, this.minimumHeight)
                findViewById<TextView>(R.id.action1Btn).setCompoundDrawables(this, null, null, null)
            }
            findViewById<TextView>(R.id.action1Btn).text = getString(2131689906)
            findViewById<TextView>(R.id.action2Btn).text = getString(2131689954)

            // Only the container is hidden. Its click listener is still attached but cannot be
            // reached while the container is GONE.
            if (RemoteConfig.instance.isSpeedUpHidden()) {
                findViewById<FrameLayout>(R.id.action1Layout).visibility = View.GONE
            }

            findViewById<FrameLayout>(R.id.action1Layout).setOnClickListener(singleClick {
                EventTracker.logEvent("st_result_speedup_click", "from" to if (ConnectModel.getInstance().state.isDisconnected()) "home_unconnect" else "home_connected"
                )
                val boostManager = BoostManager
                // If a boost package is already loaded, the speed-up starts at once. Otherwise the
                // label is swapped for a spinner until the load callback restores them. The
                // speed-up runs only when the load succeeds; a failure just restores the button.
                if (boostManager.isLoaded()) {
                    doSpeedUp(boostManager.getBoostPackage())
                } else {
                    findViewById<TextView>(R.id.action1Btn).visibility =
                        View.GONE
                    findViewById<ProgressBar>(R.id.loadingPb).visibility =
                        View.VISIBLE
                    boostManager.load { success, pkg ->
                        findViewById<TextView>(R.id.action1Btn).visibility =
                            View.VISIBLE
                        findViewById<ProgressBar>(R.id.loadingPb).visibility =
                            View.GONE
                        if (success) {
                            doSpeedUp(pkg)
                        }
                    }
                }
            })
            findViewById<TextView>(R.id.action2Btn).setOnClickListener {
                // This event is logged with an empty "from" value, unlike the other events here.
                EventTracker.logEvent("st_result_again_click", "from" to ""
                )
                setResult(Activity.RESULT_OK)
                finish()
            }
        } else {
            // Clears any icon so the disconnected button shows text only.
            findViewById<TextView>(R.id.action1Btn).setCompoundDrawables(null, null, null, null)
            findViewById<TextView>(R.id.action1Btn).text = getString(2131689907)
            findViewById<TextView>(R.id.action2Btn).visibility = View.GONE
            // This listener starts MainActivity but does not finish this screen.
            findViewById<FrameLayout>(R.id.action1Layout).setOnClickListener {
                val intent = Intent(this@TestResultActivity, MainActivity::class.java)
                intent.action = "connect"
                startActivity(intent)
                EventTracker.logEvent("st_result_speedup_click", "from" to if (ConnectModel.getInstance().state.isDisconnected()) "home_unconnect" else "home_connected"
                )
            }
        }

        loadResult()
    }

    private fun doSpeedUp(boostPkg: String) {
        // The load callback can arrive after the user has left, so the speed-up is skipped once
        // the activity is finishing or destroyed.
        if (!isDestroyed && !isFinishing) {
            // The callback only raises the flag. The offer dialog waits for the next onResume,
            // i.e. when the user comes back to this screen.
            BoostManager.speedUp(this, boostPkg, {
                needOfferSpeedUp = true
            })
        }
    }

    private fun initAdLayout() {
        NativeAdManager.instance.pickAd("test_nat") { _, ad ->
            if (ad == null) return@pickAd
            findViewById<SkinNativeAdView>(R.id.nativeAdView).setupAd(ad)
            findViewById<SkinNativeAdView>(R.id.nativeAdView).setOnAdActionListener(object :
                NativeAdView.OnAdActionListener {
                override fun onAdAction(clicked: Boolean) {
                    // A callback with clicked false hides the ad. A callback with clicked true
                    // passes the click on and logs it.
                    if (!clicked) {
                        findViewById<FrameLayout>(R.id.nativeAdView).visibility = View.GONE
                    } else {
                        NativeAdManager.handleClick(findViewById<SkinNativeAdView>(R.id.nativeAdView))
                        EventTracker.logEvent("clicked_nat_ad")
                    }
                }
            })
            // Posted to the view's queue, so the ad becomes visible after the current setup pass
            // instead of during it.
            findViewById<SkinNativeAdView>(R.id.nativeAdView).post {
                findViewById<FrameLayout>(R.id.nativeAdView).visibility = View.VISIBLE
            }
        }
    }

    private fun loadResult() {
        // A missing extra leaves its TextView unchanged. Ping and jitter are formatted through
        // string resources with an " ms" suffix.
        intent.getStringExtra(TEST_RESULT_JITTERS)?.let {
            findViewById<TextView>(R.id.jittersTv).text =
                getString(2131689736, "$it ms")
        }
        intent.getStringExtra(TEST_RESULT_PING)?.let {
            findViewById<TextView>(R.id.pingTv).text = getString(2131689825, "$it ms")
        }
        intent.getStringExtra(TEST_RESULT_DOWNLOAD)?.let {
            findViewById<TextView>(R.id.textDownload).text = "$it Mbps"
        }
        intent.getStringExtra(TEST_RESULT_UPLOAD)?.let {
            findViewById<TextView>(R.id.textUpload).text = "$it Mbps"
        }

        // A missing String extra is logged as the text "null", and a missing time is logged as 0.
        EventTracker.logEvent("st_result_show", "from" to if (ConnectModel.getInstance().state.isDisconnected()) "home_unconnect" else "home_connected",
            "dls" to "${intent.getStringExtra(TEST_RESULT_DOWNLOAD)}",
            "uls" to "${intent.getStringExtra(TEST_RESULT_UPLOAD)}",
            "ping" to "${intent.getStringExtra(TEST_RESULT_PING)}",
            "jitters" to "${intent.getStringExtra(TEST_RESULT_JITTERS)}",
            "time" to "${intent.getLongExtra(TEST_RESULT_TIME, 0)}"
        )
    }

    override fun onBackPressed() {
        // The interstitial is prepared on every back press but shown only while connected.
        // super.onBackPressed still runs in both cases.
        InterstitialAdManager.instance.prepareInterstitialAd("test_int", null)
        if (ConnectModel.getInstance().state.isConnected()) {
            InterstitialAdManager.instance.showInterstitialAd("test_int")
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Puts back the button and spinner that a pending BoostManager.load may have swapped.
        findViewById<TextView>(R.id.action1Btn)?.visibility =
            View.VISIBLE
        findViewById<ProgressBar>(R.id.loadingPb)?.visibility =
            View.GONE
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (needOfferSpeedUp) {
            // The flag is cleared before the dialog opens, so returning to the screen again does
            // not show the dialog a second time. Accepting the dialog opens MainActivity with the
            // "speedup" action.
            needOfferSpeedUp = false
            SpeedUpOfferDialog(this) {
                val intent = Intent(this, MainActivity::class.java)
                intent.action = "speedup"
                startActivity(intent)
            }.show()
        }
    }
}
