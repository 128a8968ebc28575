/*
 * Draws a row of pill-shaped page indicators, one BannerItemView per page, and animates which one
 * is selected. populate builds the children and expands the starting one. selectIndex then drives
 * animateSelection, which runs setLarge on the new index and setSmall on the old one. Both animate
 * an item's rectWidth, which BannerItemView turns into the bar's extra length when drawing,
 * together with its alpha between 0.4 and 1. currentIndex is the only selection state and names
 * the child currently expanded.
 */
package com.zenbenia.logic.main.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.zenbenia.logic.VpnApplication

import app.common.util.DensityUtil

class BannerIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Index of the expanded, opaque child; it starts at 0 and is replaced only by populate and
     * selectIndex.
     */
    private var currentIndex = 0

    /**
     * Item size in pixels, resolved once on first use through the application context; each bar is
     * 16 dp wide and 4 dp high.
     */
    private val sliderWidth by lazy { DensityUtil.dpToPx(VpnApplication.appContext(), 16f).toInt() }

    private val sliderHeight by lazy { DensityUtil.dpToPx(VpnApplication.appContext(), 4f).toInt() }

    init {
        orientation = HORIZONTAL
    }

    /**
     * Left margin of 6 dp, placed before every item except the first.
     */
    private val dashGap by lazy { DensityUtil.dpToPx(VpnApplication.appContext(), 6f).toInt() }

    /**
     * Rebuilds all items: old children are removed, indicatorCount new ones are added with the
     * first fully opaque and the rest at 0.4, and the item at centerPosition is then expanded. A
     * count of zero leaves the row empty, and a centerPosition outside 0 until indicatorCount
     * expands nothing because getChildAt returns null there.
     */
    fun populate(indicatorCount: Int, centerPosition: Int = 0) {
        currentIndex = centerPosition
        removeAllViews()
        for (i in 0 until indicatorCount) {
            val dashContainer = BannerItemView(context)
            val params = LayoutParams(sliderWidthPx, sliderHeightPx)
            if (i > 0) {
                params.setMargins(dashGapPx, 0, 0, 0)
                dashContainer.alpha = 0.4f
            } else {
                params.setMargins(0, 0, 0, 0)
                dashContainer.alpha = 1.0f
            }
            dashContainer.layoutParams = params
            addView(dashContainer)

        }
        setLarge(centerPosition)

    }

    /**
     * A repeated index returns early, so the current bar is not collapsed and re-expanded.
     */
    fun selectIndex(index: Int) {
        if (currentIndex == index) {
            return
        }
        val preIndex = currentIndex
        // setSmall fades the child at currentIndex, so the index is updated only afterwards
        animateSelection(preIndex, index)
        currentIndex = index

    }

    /**
     * Grows the child at animIndex from a dot to a full bar while fading it from 0.4 to 1 over 618
     * ms; an index with no BannerItemView child is ignored.
     */
    private fun setLarge(animIndex: Int) {

        if (getChildAt(animIndex) is BannerItemView) {
            val bannerAnimatorSet = AnimatorSet()
            val expandAnimator = createExpandAnimator(getChildAt(animIndex) as BannerItemView)
            val alphaAnimator = ObjectAnimator.ofFloat(getChildAt(animIndex), "alpha", 0.4f, 1.0f)
            bannerAnimatorSet.play(expandAnimator).with(alphaAnimator)
            bannerAnimatorSet.duration = 618
            bannerAnimatorSet.start()
        }
    }

    /**
     * ObjectAnimator finds setRectWidth through the property name "rectWidth", so this string and
     * BannerItemView's accessor names must stay in step or the bar stops changing length.
     */
    fun createExpandAnimator(target: BannerItemView): ValueAnimator {
        val expandAnimator = ObjectAnimator.ofFloat(target, "rectWidth", 0f, computeRectOffset(target).toFloat())
        return expandAnimator

    }

    // How far the rounded bar grows beyond its square core, depending on where it is anchored
    fun computeRectOffset(target: BannerItemView): Int {
        // With a 16 × 4 px item, a centred bar (0) grows by 6 on each side, spanning 8−2−6 = 0 to
        // 8+2+6 = 16. An anchored bar (1 or 2) grows by 12 on one side, from 4 to 16. In every
        // case full expansion fills the item exactly.
        return when (target.location) {
            0 -> (sliderWidthPx - sliderHeightPx) / 2
            1 -> sliderWidthPx - sliderHeightPx
            2 -> sliderWidthPx - sliderHeightPx
            else -> 0
        }
    }

    /**
     * Reverse of createExpandAnimator, shrinking the bar back to a height-by-height dot.
     */
    fun createCollapseAnimator(target: BannerItemView): ValueAnimator {
        val collapseAnimator = ObjectAnimator.ofFloat(target, "rectWidth", computeRectOffset(target).toFloat(), 0f)
        return collapseAnimator
    }

    /**
     * Runs both animations at once; setSmall fades the child at currentIndex, so a direct caller
     * must have currentIndex equal to fromIndex.
     */
    fun animateSelection(fromIndex: Int, toIndex: Int) {
        setLarge(toIndex)
        setSmall(fromIndex)

    }

    /**
     * Collapses the child at animIndex and fades the child at currentIndex to 0.4, both over 618
     * ms.
     */
    fun setSmall(animIndex: Int) {

        if (getChildAt(animIndex) is BannerItemView) {
            val bannerAnimatorSet = AnimatorSet()
            val alphaAnimator = ObjectAnimator.ofFloat(getChildAt(currentIndex), "alpha", 1.0f, 0.4f)
            bannerAnimatorSet.play(createCollapseAnimator(getChildAt(animIndex) as BannerItemView)).with(alphaAnimator)
            bannerAnimatorSet.duration = 618
            bannerAnimatorSet.start()
        }

    }

    /**
     * Pixel views of the lazy sizes, used both for the layout params and for the rectWidth range.
     */
    private val dashGapPx: Int
        get() = dashGap

    private val sliderHeightPx: Int
        get() = sliderHeight

    private val sliderWidthPx: Int
        get() = sliderWidth


    /**
     * One indicator bar. rectWidth is the length added beyond a height-by-height dot, and location
     * picks where that length goes: 0 splits it on both sides of the centre, 1 extends leftward
     * from the right edge, 2 extends rightward from the left edge.
     */
    class BannerItemView(

        context: Context, attrs: AttributeSet?
    ) : View(context, attrs) {
        constructor(context: Context) : this(context, null)

        /**
         * These public accessors to the private field let ObjectAnimator animate "rectWidth"; each
         * set redraws the view.
         */
        fun setRectWidth(rectWidth: Float) {
            this.rectWidth = rectWidth
            invalidate()
        }

        fun getRectWidth(): Float {
            return rectWidth
        }

        /**
         * Stays 0 (centred) for every item populate creates unless a caller changes it.
         */
        var location = 0
        private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        /**
         * Reused on every draw rather than allocated per frame.
         */
        private var rect: RectF = RectF()
        private var rectWidth: Float = 0.0f


        init {
            paint.color = Color.parseColor("#25C0FF")
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // A location outside 0–2 leaves rect as last drawn, which is empty for a new view.
            when (location) {
                0 -> {
                    rect.left = (width / 2 - height / 2 - rectWidth)
                    rect.right = (width / 2 + height / 2 + rectWidth)
                    rect.top = 0f
                    rect.bottom = height.toFloat()
                }

                1 -> {
                    rect.left = (width - height - rectWidth)
                    rect.right = width.toFloat()
                    rect.top = 0f
                    rect.bottom = height.toFloat()
                }

                2 -> {
                    rect.left = 0f
                    rect.right = (height + rectWidth)
                    rect.top = 0f
                    rect.bottom = height.toFloat()
                }
            }
            // A corner radius of half the height fully rounds the short ends, so with rectWidth 0
            // the shape is a circle with a diameter equal to the height.
            canvas.drawRoundRect(rect, (height / 2).toFloat(), (height / 2).toFloat(), paint)

        }
    }

}
