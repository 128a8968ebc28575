/*
 * Lets the user pick from one to five stars. Five ImageViews are added when the view is built.
 * Each tap stores the tapped index, redraws the row and calls the listener set by setRateChange.
 */
package com.zenbenia.logic.main.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.zenbenia.logic.R

/**
 * A row of five stars. Tapping a star lights it and the ones before it, and reports its index
 * (0 to 4); -1 means no star chosen yet. Four or five stars is a good rating.
 */
class RateStarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * -1 until the first tap, then always 0 to 4.
     */
    private var rateIndex = -1
    private var rateChange: ((Int) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        for (i in 0 until 5) {
            addView(ImageView(context).apply {
                setImageResource(R.drawable.rate_star_off)
                // The padding is in raw pixels.
                setPadding(8, 8, 8, 8)
                setOnClickListener { select(i) }
            })
        }
    }

    fun setRateChange(rateChange: (Int) -> Unit) {
        this.rateChange = rateChange
    }

    fun getRateIndex(): Int = rateIndex

    fun isRated(): Boolean = rateIndex != -1

    /**
     * True from the fourth star (index 3) on; three stars (index 2) gives false.
     */
    fun isGoodRating(): Boolean = rateIndex >= 3

    private fun select(index: Int) {
        rateIndex = index
        for (i in 0 until childCount) {
            (getChildAt(i) as ImageView).setImageResource(if (i <= index) R.drawable.rate_star_on else R.drawable.rate_star_off)
        }
        // The listener is called even when the same star is tapped again.
        rateChange?.invoke(index)
    }
}
