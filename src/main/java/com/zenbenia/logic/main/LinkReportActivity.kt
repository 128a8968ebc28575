/*
 * Shows a usage report for a finished connection: total traffic and duration taken from
 * ConnectModel's connectResult, a native ad card, and a star-rating strip that switches between a
 * rate button and a feedback button. initViews wires the ad, the stars, a delayed report event and
 * a prompt dialog that waits for the resumed state, while initModels attaches the LiveData
 * observer that fills the two text fields. Every rating interaction logs "report_rate_click" with
 * a ratings value and an action name, and the feedback and thank-you paths close the screen.
 */
package com.zenbenia.logic.main

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.bunny.ad.NativeAdManager
import app.device.RateDialogConfig
import app.dialog.RateDialog
import app.dialog.RateDismissNoop
import app.event.EventTracker
import shared.core.common.feature.support.AdManager
import lib.feedback.FeedbackLauncher
import vpn.shared.app.logic.utils.DataFormatter
import vpn.shared.app.logic.dialog.PromptDialog
import com.zenbenia.logic.R
import com.zenbenia.logic.main.model.ConnectModel
import com.zenbenia.logic.main.widget.ExpansionLayout
import com.zenbenia.logic.main.widget.RateStarView
import com.zenbenia.logic.main.widget.SkinNativeAdView
import com.free.vpn.library.base.BaseActivity

/**
 * 报告页
 */
class LinkReportActivity : BaseActivity(2131427361) {

    // Views are looked up on every access
    private val nativeAdView: SkinNativeAdView
        get() = findViewById(R.id.nativeAdView)
    private val layoutAdCardView: CardView
        get() = findViewById(R.id.layoutAdCardView)
    private val layoutAd: ExpansionLayout
        get() = findViewById(R.id.layoutAd)
    private val rateStarView: RateStarView
        get() = findViewById(R.id.rateStarView)
    private val btnRateUs: TextView
        get() = findViewById(R.id.btnRateUs)
    private val btnFeedback: TextView
        get() = findViewById(R.id.btnFeedback)
    private val textData: TextView
        get() = findViewById(R.id.textData)
    private val textDuration: TextView
        get() = findViewById(R.id.textDuration)

    /**
     * Asks NativeAdManager for an ad on the "home_nat" placement; when no ad object is delivered
     * it returns early, so the card keeps whatever visibility the layout gives it.
     */
    private fun initAdLayout() {
        NativeAdManager.instance.pickAd("home_nat") { isSuccess, newAD ->
            if (newAD == null) return@pickAd
            nativeAdView.setupAd(newAD)
            // A false action hides the whole card, while true registers the card with AdManager
            // for view tracking and logs a click event.
            nativeAdView.setOnAdActionListener { hasShow ->
                if (!hasShow) {
                    layoutAdCardView.visibility = View.GONE
                } else {
                    AdManager.trackView(layoutAdCardView)
                    EventTracker.logEvent("clicked_nat_ad")
                }
            }
            // Showing the card and expanding it is posted to run after the ad has been bound; the
            // inverted flag means expand gets true when pickAd reported failure but still handed
            // over an ad.
            nativeAdView.post {
                layoutAdCardView.visibility = View.VISIBLE
                layoutAd.expand(!isSuccess)
            }
        }
    }

    private fun initStarLayout() {
        // Runs on every star change: a rated state shows the rate button and hides feedback, and
        // may open RateDialog if RateDialogConfig allows it, otherwise the buttons swap back; the
        // logged rating is the zero-based index plus one, so index 3 logs "4".
        rateStarView.setRateChange {
            if (rateStarView.isRated()) {
                btnRateUs.setText(2131689959)
                btnRateUs.visibility = View.VISIBLE
                btnFeedback.visibility = View.GONE

                if (RateDialogConfig.instance.shouldShowRateDialog(this)) {
                    RateDialog(this, RateDismissNoop.INSTANCE).show()
                    EventTracker.logEvent("rating_dialog_show", "page" to "linkreport")
                }
            } else {
                btnRateUs.visibility = View.GONE
                btnFeedback.visibility = View.VISIBLE
            }
            // 上报评分事件
            EventTracker.logEvent("report_rate_click", "page" to "usage_report",
                "ratings" to "${rateStarView.getRateIndex() + 1}",
                "rated_action" to "star"
            )
        }
        // Logs the current star rating, opens feedback with source "linkreport" and 5, then
        // finishes the activity.
        btnFeedback.setOnClickListener {
            // 评分点击事件
            EventTracker.logEvent("report_rate_click", "page" to "usage_report",
                "ratings" to "${rateStarView.getRateIndex() + 1}",
                "rated_action" to "feedback"
            )
            FeedbackLauncher.open("linkreport", 5)
            finish()
        }
        btnRateUs.setOnClickListener {
            // In the rated state this logs a fixed rating of "5" and closes; unrated, it only logs
            // "0" with action "rate_us" and the screen stays open.
            if (rateStarView.isRated()) {
                // 评分点击事件
                EventTracker.logEvent("report_rate_click", "page" to "usage_report",
                    "ratings" to "5",
                    "rated_action" to "thank_you"
                )
                finish()
            } else {
                // 评分点击事件
                EventTracker.logEvent("report_rate_click", "page" to "usage_report",
                    "ratings" to "0",
                    "rated_action" to "rate_us"
                )
            }
        }
    }

    /**
     * Upload and download are summed before formatting, so 1,000 plus 2,000 bytes passes 3,000 to
     * formatSize; the duration is handed to formatDuration unchanged.
     */
    private fun setConnectResult(result: ConnectModel.ConnectResult) {
        log("result: ${result.upload} ${result.download}")
        val totalByte = result.upload + result.download
        val total = DataFormatter.formatSize(totalByte)
        textData.text = total
        val duration = DataFormatter.formatDuration(result.duration)
        textDuration.text = duration
    }


    override fun initViews() {
        setActionBar(2131689985)
        // Ad
        initAdLayout()

        initStarLayout()

        showAdIfNeed()
        // launchWhenResumed suspends until the activity is resumed, so the shouldShow check and
        // dialog happen only then, not during view setup.
        lifecycleScope.launchWhenResumed {
            if (PromptDialog.shouldShow()) {
                PromptDialog(this@LinkReportActivity).show()
            }
        }
    }


    override fun onResume() {
        super.onResume()
    }

    private fun showAdIfNeed() {
        // After the delay of 200 given to postDelayed, the current connectResult is read once; a
        // null result logs empty strings, otherwise the duration is divided by 1000 with integer
        // division, so 65,432 becomes "65", and byte counts are logged raw.
        postDelayed(200) {
            val data = ConnectModel.getInstance().connectResult.value
            if (data == null) {
                EventTracker.logEvent("usage_report",
                    "duration" to "",
                    "upload_total" to "",
                    "download_total" to "",
                )
            } else {
                EventTracker.logEvent("usage_report",
                    "duration" to (data.duration / 1000).toString(),
                    "upload_total" to data.upload.toString(),
                    "download_total" to data.download.toString(),
                )
            }
        }
    }


    override fun initModels() {
        // The observer is bound to this activity's lifecycle, so updates arrive only while it is
        // active; null emissions are skipped and leave the previous texts in place.
        ConnectModel.getInstance().connectResult.observe(this, Observer {
            if (it != null) {
                setConnectResult(it)
            }
        })
    }

}
