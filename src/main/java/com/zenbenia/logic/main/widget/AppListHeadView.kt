/*
 * A home-screen header view that combines a row of recommended apps, a row of featured apps and a
 * native ad slot, and lets the host react to taps through two callback properties. At construction
 * it inflates its layout, wires the proxy icon and picks one of four ad layouts for the ad
 * container, which also resolves the ad view that setNativeAd later fills. The host then pushes
 * data in through bindFeaturesApps, setRecommendApps and setNativeAd, and can call showFeaturesTip
 * to anchor a guide dialog on the first featured icon. Each binder fills at most five slots and
 * leaves any further slots as they are.
 */
package com.zenbenia.logic.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.basic.ads.mediation.core.model.nativead.NativeAd
import com.basic.common.helper.AdLayoutHelper
import com.basic.common.module.guide.GuideTipDialog
import com.basic.common.module.home.FeaturesAppManager
import com.basic.common.module.home.HomeAdConfig
import com.basic.common.module.report.EventReporter
import com.basic.common.tools.bucket.BucketUtils
import com.basic.utils.pkg.operation.OperationUtils
import com.bumptech.glide.Glide
import com.zenbenia.feature.ad.mediator.publish.NativeAdView
import com.zenbenia.logic.R
import com.zenbenia.logic.main.browser.BrowserActivity
import com.zenbenia.logic.main.utils.PackageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AppListHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Invoked with the tapped entry's AppInfo from setRecommendApps; a null value makes those taps
     * do nothing.
     */
    var recommendClick: ((PackageUtils.AppInfo) -> Unit)? = null
    var appProxyClick: (() -> Unit)? = null
    /**
     * Assigned only in inflateAdLayout, which init runs, so it is ready before setNativeAd can use
     * it.
     */
    private lateinit var nativeAdView: SkinNativeAdView

    init {
        inflate(context, R.layout.view_app_head, this)
        clipChildren = false
        val imageAppProxy = findViewById<ImageView>(R.id.imageAppProxy)
        imageAppProxy.setOnClickListener {
            appProxyClick?.invoke()
        }
        // Must run after the inflate call so that the adLayout container already exists to receive
        // the ad layout.
        inflateAdLayout()
    }

    private fun inflateAdLayout() {
        // Any value other than -1 is used as the variant directly. Variant 0 and any value not
        // matched below fall through to the big layout.
        val adLayoutVariant: Int = HomeAdConfig.headAdStyle()
        // -1: no fixed style, pick one by bucket
        var selectedVariant = when (adLayoutVariant) {
            -1 -> {
                // The bucket range 0..99 is split into four equal quarters; for example, bucket 37
                // gives variant 1, the 45h layout. A bucket outside that range falls back to 0.
                when (BucketUtils.getBucket()) {
                    in 0..24 -> 0
                    in 25..49 -> 1
                    in 50..74 -> 2
                    in 75..99 -> 3
                    else -> 0
                }
            }

            else -> {
                HomeAdConfig.headAdStyle()
            }
        }
        when (selectedVariant) {
            1 -> {
                inflate(context, R.layout.layout_native_45h_ad_from_head, findViewById<FrameLayout>(R.id.adLayout))
            }

            2 -> {
                inflate(context, R.layout.layout_native_main_ad_from_head, findViewById<FrameLayout>(R.id.adLayout))
            }

            3 -> {
                inflate(context, R.layout.layout_native_medium_ad_from_head, findViewById<FrameLayout>(R.id.adLayout))
            }

            else -> {
                inflate(context, R.layout.layout_native_big_ad_from_head, findViewById<FrameLayout>(R.id.adLayout))
            }
        }
        // The lookup starts from adLayout, so every chosen layout has to contain a view with the
        // nativeAdView id.
        nativeAdView = findViewById<FrameLayout>(R.id.adLayout).findViewById(R.id.nativeAdView)
    }

    fun bindFeaturesApps() {
        val featuresAppIcons = listOf<ImageView>(
            findViewById<ImageView>(R.id.featuresApp1),
            findViewById<ImageView>(R.id.featuresApp2),
            findViewById<ImageView>(R.id.featuresApp3),
            findViewById<ImageView>(R.id.featuresApp4),
            findViewById<ImageView>(R.id.featuresApp5)
        )
        val featuresAppTitles = listOf<TextView>(
            findViewById<TextView>(R.id.featuresAppTitle1),
            findViewById<TextView>(R.id.featuresAppTitle2),
            findViewById<TextView>(R.id.featuresAppTitle3),
            findViewById<TextView>(R.id.featuresAppTitle4),
            findViewById<TextView>(R.id.featuresAppTitle5)
        )
        // When there are fewer than five apps, only that many slots are filled, and the rest keep
        // whatever content they had before.
        val dataSet = FeaturesAppManager.getApps()
        (0..<minOf(5, dataSet.size)).forEach { idx ->
            val imageView = featuresAppIcons[idx]
            val textView = featuresAppTitles[idx]
            val info = dataSet[idx]
            textView.text = info.title
            if (info.icon.isNullOrEmpty()) {
                // An app without an icon URL falls back to a bundled resource; otherwise Glide
                // loads the URL into the slot.
                imageView.setImageResource(FeaturesAppManager.getIconRes(info))
            } else {
                Glide.with(context).load(info.icon).into(imageView)
            }
            imageView.setOnClickListener {
                // The slot index is passed along together with the app info.
                FeaturesAppManager.open(context, info, idx)
            }
        }
    }

    /**
     * A null ad hides the whole ad root. A non-null ad is always bound, but the reveal animation
     * only runs while the root is still GONE.
     */
    fun setNativeAd(ad: NativeAd?, needExpand: Boolean) {
        if (ad != null) {
            nativeAdView.setupAd(ad)
            nativeAdView.setOnAdActionListener(object: NativeAdView.OnAdActionListener {
                override fun onAdAction(isShowing: Boolean) {
                    if (isShowing) {
                        val adRootLayout = findViewById<ExpansionLayout>(R.id.adRootLayout)
                        AdLayoutHelper.onAdAction(adRootLayout)
                    }
                }
            })
            val adRootLayout = findViewById<ExpansionLayout>(R.id.adRootLayout)
            // The early return stops the expand-and-delay sequence from running again when a later
            // ad arrives after the root is already visible.
            if (adRootLayout.visibility != View.GONE) return
            GlobalScope.launch(Dispatchers.Main) {
                findViewById<ExpansionLayout>(R.id.adRootLayout).visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the ad's space in the layout while the loading
                // view covers it during the expansion.
                findViewById<FrameLayout>(R.id.adLayout).visibility = View.INVISIBLE
                findViewById<FrameLayout>(R.id.loadingAdLayout).visibility = View.VISIBLE
                findViewById<ExpansionLayout>(R.id.adRootLayout).duration = 600
                findViewById<ExpansionLayout>(R.id.adRootLayout).expand(needExpand)
                // For 3000 ms the loading view stays on top, which is longer than the 600 ms
                // expansion, and only then is the ad content swapped in.
                delay(3000)
                findViewById<FrameLayout>(R.id.adLayout).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.loadingAdLayout).visibility = View.GONE
            }
        } else {
            findViewById<ExpansionLayout>(R.id.adRootLayout).visibility = View.GONE
        }
    }

    fun showFeaturesTip() {
        // Posting delays the read until the icon has been laid out, so getLocationOnScreen returns
        // real coordinates instead of zeros.
        findViewById<ImageView>(R.id.featuresApp1).post {
            val loc = IntArray(2)
            findViewById<ImageView>(R.id.featuresApp1).getLocationOnScreen(loc)
            val tip = GuideTipDialog(context, loc) {
                BrowserActivity.start(null)
            }
            tip.show()
        }
    }

    fun setRecommendApps(list: List<PackageUtils.AppInfo>) {
        val appIcons = listOf<ImageView>(
            findViewById<ImageView>(R.id.imageApp1),
            findViewById<ImageView>(R.id.imageApp2),
            findViewById<ImageView>(R.id.imageApp3),
            findViewById<ImageView>(R.id.imageApp4),
            findViewById<ImageView>(R.id.imageApp5)
        )
        val appTitles = listOf<TextView>(
            findViewById<TextView>(R.id.textAppTitle1),
            findViewById<TextView>(R.id.textAppTitle2),
            findViewById<TextView>(R.id.textAppTitle3),
            findViewById<TextView>(R.id.textAppTitle4),
            findViewById<TextView>(R.id.textAppTitle5)
        )
        (0..<minOf(5, list.size)).forEach { i ->
            val appIcon = appIcons[i]
            val appTitle = appTitles[i]
            val appInfo = list[i]
            // Entries whose type is neither 1 nor 2 leave the slot's title and icon unchanged, but
            // they still get the click listener below.
            when (appInfo.type) {
                //应用recommend
                1 -> {
                    appTitle.text = appInfo.name2
                    appIcon.setImageDrawable(appInfo.icon2)
                }
                //运营位icon
                2 -> {
                    appTitle.text = appInfo.operationInfo?.name
                    Glide.with(context).load(appInfo.operationInfo?.icon).into(appIcon)
                    GlobalScope.launch(Dispatchers.IO) {
                        // The show event is reported on an IO thread every time a type-2 entry is
                        // bound, so calling this method again reports it again.
                        EventReporter.report("deri_navibar_icon_show", "status" to OperationUtils.getStatus(appInfo.operationInfo).toString())
                    }
                }
            }
            appIcon.setOnClickListener {
                recommendClick?.invoke(
                    appInfo
                )
            }
        }
    }
}
