/*
 * Draws a 270-degree ring: a faint full track with a green arc over it whose sweep is the
 * progress. The ring is redrawn on every setProgress.
 */
package com.zenbenia.logic.main.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** The speed dial's progress ring: the arc under the dial filled to the step's progress (0 to 1). */
class SpeedTestProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private var progress = 0f
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.parseColor("#33FFFFFF") }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.parseColor("#2ECC71") }
    private val rect = RectF()

    fun setProgress(progress: Float) {
        // Out-of-range values are clamped: 1.4 draws as 1, and -0.2 draws as 0.
        this.progress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val stroke = width / 30f
        track.strokeWidth = stroke
        fill.strokeWidth = stroke
        // The stroke is a thirtieth of the width, and the oval is inset by one stroke. A width of
        // 300 gives a 10 px stroke on an oval from 10 to 290.
        rect.set(stroke, stroke, width - stroke, height - stroke)
        // The arc starts at 135 degrees (lower left, measured clockwise from three o'clock) and
        // ends at 45, leaving the gap at the bottom. A progress of 0.5 sweeps 135 degrees.
        canvas.drawArc(rect, 135f, 270f, false, track)
        canvas.drawArc(rect, 135f, 270f * progress, false, fill)
    }
}
