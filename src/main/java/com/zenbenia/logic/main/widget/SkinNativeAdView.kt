package com.zenbenia.logic.main.widget

import android.content.Context
import android.util.AttributeSet
import com.zenbenia.feature.ad.mediator.publish.NativeAdView

/** The home screen's native ad slot, in the app's skin. */
class SkinNativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NativeAdView(context, attrs)
