// Stand-in for the ad mediation SDK's native ad view (not served by any registry). The SDK fills
// no ad here, so the view holds whatever ad it is handed and draws no creative.
package com.zenbenia.feature.ad.mediator.publish

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.core.ad.mediation.sdk.nativead.NativeAdData

open class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    var ad: NativeAdData? = null
        private set

    open fun setupAd(ad: NativeAdData) {
        this.ad = ad
    }

    /** Told whether a filled ad shows; with no ad filled it is never called. */
    fun interface OnAdActionListener {
        fun onAdAction(show: Boolean)
    }

    var adActionListener: OnAdActionListener? = null
        private set

    fun setOnAdActionListener(listener: OnAdActionListener) {
        adActionListener = listener
    }
}
