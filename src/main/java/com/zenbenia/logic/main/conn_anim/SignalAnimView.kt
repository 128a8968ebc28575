/*
 * Draws a five-bar signal meter on a dark square, or a diagonal slash in place of the bars, and
 * animates a change from bars to slash. setConnectState picks the mode and recolours single bars.
 * animateProgress drives the per-bar barScales and sweepProgress from one ValueAnimator and
 * redraws on each tick. onDraw reads the shared flags showBars and showSlash plus these lists,
 * painting a full-height ACTIVE track under each coloured bar so a shrunk bar still shows its
 * track. All drawing goes through one reused Paint.
 */
package com.zenbenia.logic.main.conn_anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnticipateInterpolator
import android.view.animation.LinearInterpolator

import lib.kit.support.base.ext.ResourceHelper

import kotlin.math.floor

class SignalAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ResourceHelper {

    /**
     * Sizes are set in dp and converted to pixels; the drawing area is 54 by 54 dp inside a 13 dp
     * margin.
     */
    private val padding = dpToPx(13)
    /**
     * These fields shadow the view's own width and height inside this class, which is why onDraw
     * calls getWidth() and getHeight() for the real size.
     */
    private val width = dpToPx(54)
    private val height = dpToPx(54)

    private val barCount = 5
    private val barGap = dpToPx(6).toFloat()
    private val barWidth = dpToPx(6).toFloat()
    private val barRadius = barWidth / 2
    /**
     * Bar heights rise in 9 dp steps: 18, 27, 36, 45 and 54 dp out of 54.
     */
    private val barHeightRatios = listOf(18, 27, 36, 45, 54).map { it / 54f }
    private val maxBarHeight = dpToPx(54).toFloat()
    /**
     * Fraction of each bar's height drawn in its colour, 1f meaning full height.
     */
    private val barScales = MutableList(barCount) { 1f }
    // Filled with real colors by resetBarColors()
    private val barColors = MutableList(barCount) { 0L.toInt() }
    private val dotRadius = dpToPx(2f)
    private val dotWidth = dpToPx(5f)
    /**
     * Share of the slash length drawn, from 0f to 1f.
     */
    private var sweepProgress = 1f

    private val paint = Paint().apply {
        isAntiAlias = true
    }

    companion object {
        private val INACTIVE = 0xFF171D3D.toInt()
        private val ACTIVE = 0xFF4D609C.toInt()
        private val CONNECTED = 0xFF00FAF8.toInt()
        private val WARNING = 0xFF3D7EAE.toInt()
        private val ERROR = 0xFF1EBCD3.toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.color = INACTIVE
        // The background covers the whole measured view, margin included, before the canvas is
        // shifted by padding.
        canvas.drawRect(0f, 0f, getWidth().toFloat(), getHeight().toFloat(), paint)

        canvas.translate(padding.toFloat(), padding.toFloat())

        // Bars sit 12 dp apart, so their left edges are at 0, 12, 24, 36 and 48 dp and the last
        // one ends at 54 dp.
        repeat(barCount) { i ->
            val h = maxBarHeight * barHeightRatios[i]
            val color = barColors[i]

            drawBar(canvas, ACTIVE, i * (barWidth + barGap), h)
            if (showBars)
                // The coloured part is drawn over the ACTIVE track and shrinks toward the shared
                // bottom edge as barScales drops.
                drawBar(canvas, color, i * (barWidth + barGap), h * barScales[i])
        }

        if (showSlash) {
            // The slash is drawn in rotated coordinates: an ACTIVE strip 10 dp left of the origin
            // with an INACTIVE strip beside it, starting 10.8 dp down and up to 64.8 dp long when
            // sweepProgress is 1.
            canvas.rotate(-45f)
            val totalSlashH = height * 1.2f * sweepProgress
            drawDot(canvas, ACTIVE, -dotWidth * 2, height * 0.2f, totalSlashH)
            drawDot(canvas, INACTIVE, -dotWidth, height * 0.2f, totalSlashH)
            // Rotating and translating back by the same amounts restores the canvas without save
            // and restore.
            canvas.rotate(45f)
        }

        canvas.translate(-padding.toFloat(), -padding.toFloat())
    }

    @SuppressLint("DrawAllocation")
    fun drawDot(
        canvas: Canvas,
        color: Int,
        left: Float,
        top: Float,
        height: Float
    ) {
        val right = left + dotWidth
        val bottom = top + height
        drawRoundedRect(canvas, color, dotRadius, left, top, right, bottom)
    }

    @SuppressLint("DrawAllocation")
    fun drawBar(canvas: Canvas, color: Int, left: Float, height: Float) {
        // this.height is the 54 dp field, not the parameter, so every bar ends at 54 dp and a
        // taller bar starts higher: a 36 dp bar spans 18 to 54 dp.
        drawBarAt(canvas, color, left, this.height - height, height)
    }

    @SuppressLint("DrawAllocation")
    fun drawBarAt(
        canvas: Canvas,
        color: Int,
        left: Float,
        top: Float,
        height: Float
    ) {
        val right = left + barWidth
        val bottom = top + height
        drawRoundedRect(canvas, color, barRadius, left, top, right, bottom)
    }

    fun drawRoundedRect(
        canvas: Canvas,
        color: Int,
        radius: Float,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float
    ) {
        paint.color = color
        canvas.drawRoundRect(
            RectF(left, top, right, bottom),
            radius,
            radius,
            paint
        )
    }

    private fun fillBarScales() {
        // Refills with 1f so every bar is drawn at full height again; onDraw reads only indices 0
        // to 4.
        barScales.clear()
        barScales.addAll(MutableList(barCount + 1) { 1f })
    }

    private fun resetBarColors() {
        // Sets every bar to CONNECTED; setConnectState then overrides single bars.
        repeat(barCount) { i ->
            barColors[i] = CONNECTED
        }
    }

    /**
     * Defaults show the slash and hide the bars until setConnectState or an animation changes
     * them.
     */
    private var showBars = false
    private var showSlash = true

    // Frames 0..4 shrink the bars one after another, frame 5 sweeps the slash in
    public fun animateProgress(process: (Float) -> Unit, finish: () -> Unit) {
        // Ends just under 6, so floor never yields 6 and the last tick still falls in frame 5.
        ValueAnimator.ofFloat(0f, 5.999f).apply {
            duration = 1100L
            interpolator = LinearInterpolator()

            val anticipate = AnticipateInterpolator()

            addUpdateListener {
                val v = it.animatedValue as Float
                // Example: v = 2.3 gives frame 2 and local 0.3, so bar 3 is forced to 0 while bar
                // 2 shrinks.
                val frame = floor(v).toInt()
                val local = v - frame

                if (frame == 5) {
                    showBars = false
                    showSlash = true
                    sweepProgress = local
                } else {
                    showBars = true
                    showSlash = false
                    if (frame != 0) {
                        // Zeroes the bar from the previous frame, because that frame's last tick
                        // may come before its local value reaches 1.
                        barScales[4 - frame + 1] = 0f
                    }
                    // AnticipateInterpolator dips below 0 early, so 1 - scale briefly goes above 1
                    // and the bar grows before it collapses; at local 1 it returns 1, giving scale
                    // 0.
                    val scale = anticipate.getInterpolation(local)
                    barScales[4 - frame] = 1 - scale
                }

                // Reports overall progress from 0 to just under 1; v = 3 reports 0.5.
                process(v / 6f)

                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Leaves the slash fully drawn with bars at full scale; showBars and showSlash
                    // keep their frame-5 values, so the slash stays on screen.
                    sweepProgress = 1f
                    fillBarScales()
                    invalidate()
                    finish()
                }

                override fun onAnimationStart(animation: Animator) {
                    // Each run starts from full-height CONNECTED bars, whatever setConnectState
                    // set before.
                    resetBarColors()
                    fillBarScales()
                    invalidate()
                }
            })
            start()
        }
    }

    /**
     * Supplies this view's context to ResourceHelper.
     */
    override fun basicContext(): Context {
        return context
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the parent's measure specs, so each side is 13 + 54 + 13 = 80 dp.
        setMeasuredDimension(padding * 2 + width, padding * 2 + height)
    }

    fun setConnectState(state: Int) {
        resetBarColors()
        // -1 shows the slash alone; any other value shows the bars.
        if (state == -1) {
            showBars = false
            showSlash = true
        } else {
            showBars = true
            showSlash = false
        }
        // States count down from the tallest bar: 2 turns bar 4 ACTIVE, the same colour as its
        // track, 1 also marks bar 3 WARNING, and 3 and 4 recolour bar 4 only; other values keep
        // every bar CONNECTED.
        when (state) {
            2 -> {
                barColors[4] = ACTIVE
            }
            1 -> {
                barColors[3] = WARNING
                barColors[4] = ACTIVE
            }
            3 -> {
                barColors[4] = WARNING
            }
            4 -> {
                barColors[4] = ERROR
            }
        }
        invalidate()
    }
}
