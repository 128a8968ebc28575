/*
 * Shows the usage report after a connection ends. It reads the shared ConnectModel's connectResult
 * for data and duration, loads a native ad, and offers a star rating. The rating leads either to a
 * thank-you button or to feedback. initModels observes the result for the text views. initViews
 * sets up the ad and rating views, then logs a usage_report event 200 ms later.
 */
package com.free.vpn.shoora.main

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.free.vpn.bunny.R
import com.free.vpn.library.base.BaseActivity
import com.free.vpn.shoora.main.model.ConnectModel
import com.ixnobex.feature.ad.mediator.publish.NativeAdView
import kotlinx.android.synthetic.main.activity_link_report.*
import shared.base.lib.app.ad.loader.deferLoadNative
import shared.base.lib.app.util.format.FormatUtils
import shared.base.lib.app.util.stat.Analytics
import shared.feature.core.feedback.ui.page.openFeedback

class LinkReportActivity : BaseActivity(R.layout.activity_link_report) {

    /**
     * Same singleton the rest of the app updates, so connectResult here is the last connection's
     * result.
     */
    val connectModel = ConnectModel.getInstance()

    private fun initAdLayout() {
        // launchWhenResumed holds the view work until the activity is resumed. post then shows and
        // expands the card after the ad view has handled its queued layout.
        deferLoadNative("link_report_native") { collapsed, ad ->
            lifecycleScope.launchWhenResumed {
                nativeAdView.setupAd(ad)
                nativeAdView.setOnAdActionListener(object: NativeAdView.OnAdActionListener {
                    override fun onAdAction(show: Boolean) {
                        // The card is hidden only when the ad reports it should not be shown.
                        if (!show) {
                            layoutAdCardView.visibility = View.GONE
                        }
                    }
                })
                nativeAdView.post {
                    layoutAdCardView.visibility = View.VISIBLE
                    layoutAd.expand(!collapsed)
                }
            }
        }
    }

    private fun initStarLayout() {
        // A full rating swaps the feedback button for a thank-you button. Any lower rating does
        // the reverse.
        rateStarView.setRateChange { _ ->
            if (rateStarView.isFullRating()) {
                btnRateUs.setText(R.string.thank_you)
                btnRateUs.visibility = View.VISIBLE
                btnFeedback.visibility = View.GONE
            } else {
                btnRateUs.visibility = View.GONE
                btnFeedback.visibility = View.VISIBLE
            }
            // The rate index starts at zero, so index 2 is logged as rating "3".
            Analytics.logEvent("report_rate_click",
                "usage_report",
                "ratings" to "${rateStarView.getRateIndex() + 1}",
                "rated_action" to "star"
            )
        }

        btnFeedback.setOnClickListener {
            Analytics.logEvent("report_rate_click",
                "usage_report",
                "ratings" to "${rateStarView.getRateIndex() + 1}",
                "rated_action" to "feedback"
            )
            openFeedback("linkreport", 5)
            finish()
        }

        btnRateUs.setOnClickListener {
            // A full rating logs "5" and closes the screen. Otherwise "0" is logged and the screen
            // stays open.
            if (rateStarView.isFullRating()) {
                Analytics.logEvent("report_rate_click",
                    "usage_report",
                    "ratings" to "5",
                    "rated_action" to "thank_you"
                )
                finish()
            } else {
                Analytics.logEvent("report_rate_click",
                    "usage_report",
                    "ratings" to "0",
                    "rated_action" to "rate_us"
                )
            }
        }
    }

    private fun setConnectResult(result: ConnectModel.ConnectResult) {
        log("result: ${result.uploadTotal} ${result.downloadTotal}")
        // Upload and download are summed into one total before formatting.
        val dataText = FormatUtils.formatDataRate(result.uploadTotal + result.downloadTotal)
        textData.text = dataText
        val durationText = FormatUtils.formatDuration(result.duration)
        textDuration.text = durationText
    }

    private fun showAdIfNeed() {
        // Reads the current result value instead of waiting for the observer. With no result, all
        // three fields are sent as empty strings.
        postDelayed(200) {
            val result = connectModel.connectResult.value
            if (result == null) {
                Analytics.logEvent("usage_report",
                    "duration" to "",
                    "upload_total" to "",
                    "download_total" to "")
            } else {
                // The duration is integer-divided by 1000, so 65432 is logged as "65".
                Analytics.logEvent("usage_report",
                    "duration" to "${result.duration / 1000}",
                    "upload_total" to "${result.uploadTotal}",
                    "download_total" to "${result.downloadTotal}")
            }
        }
    }

    override fun initModels() {
        // The observer is tied to this activity's lifecycle, and null results leave the text
        // unchanged.
        connectModel.connectResult.observe(this, Observer { result ->
            result?.also {
                setConnectResult(result)
            }
        })
    }

    override fun initViews() {
        setActionBar(R.string.usage_report)
        initAdLayout()
        initStarLayout()
        showAdIfNeed()
    }

}
