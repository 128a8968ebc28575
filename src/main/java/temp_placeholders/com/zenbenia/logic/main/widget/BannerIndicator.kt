package com.zenbenia.logic.main.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** TEMP placeholder for the coordinator's BannerIndicator (populate, selectIndex). */
class BannerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    fun populate(indicatorCount: Int, centerPosition: Int = 0) {}

    fun selectIndex(index: Int) {}
}
