/*
 * A vertical A–Z-plus-# index bar that shows a bubble with the letter under the finger and reports
 * each newly touched letter through a callback. The inner letter view draws the letters in equal
 * rows. It maps each touch's y to a row and passes the event, the letter and the row centre to the
 * outer bar. The outer bar places the bubble and hides it on lift or when the finger leaves the
 * bar vertically. It uses selectedTag so the callback fires only when the letter changes.
 */
package com.zenbenia.logic.main.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.zenbenia.logic.R

import app.logging.TaggedLogger
import lib.kit.support.base.ext.ResourceHelper

import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

class AlphabetIndexBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), TaggedLogger, ResourceHelper {
    private val barWidth = dpToPx(43)
    private val letterMargin = dpToPx(8)
    private val letterTextSize = spToPx(12)
    private val tagWidth = dpToPx(93)
    private val tagHeight = dpToPx(72)
    private val tagTextSize = 40f

    private val letterView: LetterView = LetterView(context)
    private val tagView = TextView(context)
    /**
     * Cleared whenever the bubble hides, so the next press reports its letter again even if it is
     * the same one.
     */
    private var selectedTag: String = ""
    var onTagSelect: ((String) -> Unit)? = null

    init {
        tagView.textSize = tagTextSize
        tagView.typeface = Typeface.DEFAULT_BOLD
        val tagLayout = LayoutParams(tagWidth, tagHeight)
        tagView.setTextColor(Color.WHITE)
        tagView.setPadding(0, 0, dpToPx(10), 0)
        tagView.gravity = Gravity.CENTER
        tagView.visibility = View.GONE
        tagView.setBackgroundResource(R.drawable.bg_alphabet_bar_tag)
        addView(tagView, tagLayout)

        addView(letterView, LayoutParams(barWidth, LayoutParams.MATCH_PARENT))
        letterView.setTouchHandler(::onTagTouch)
        // Lets the bubble still be drawn when its translation moves it past its own layout slot.
        clipChildren = false
        clipToPadding = false
    }

    private fun onTagTouch(event: MotionEvent, tag: String, y: Float): Boolean {
        logMessage("onTagTouch : $y $tag")
        // event.y is relative to the letter view, so a finger above or below the bar hides the
        // bubble and reports the event as unhandled.
        if (event.y < 0 || event.y > letterView.height) {
            tagView.visibility = View.GONE
            selectedTag = ""
            return false
        }
        if (event.action == MotionEvent.ACTION_UP) {
            tagView.visibility = View.GONE
            selectedTag = ""
        } else {
            tagView.visibility = View.VISIBLE
            tagView.text = tag
            // Centres the bubble on the row: a row centre of 300 with tagHeight 216 gives 300 -
            // 108 = 192.
            tagView.translationY = y - (tagHeight / 2)
            if (selectedTag != tag) {
                onTagSelect?.invoke(tag)
                selectedTag = tag
            }
        }
        return true
    }

    private inner class LetterView(context: Context) : View(context) {
        val letters = ('A'..'Z').map { it.toString() } + "#"
        val paint = Paint().apply {
            color = 0xFFAAAAB9.toInt()
            textSize = letterTextSize
            isAntiAlias = true
        }
        private var touchHandler: ((MotionEvent, String, Float) -> Boolean)? = null

        fun setTouchHandler(handler: (MotionEvent, String, Float) -> Boolean) {
            touchHandler = handler
        }

        override fun onDraw(canvas: Canvas) {
            val width = width
            val height = height
            // Each of the 27 rows gets an equal share, e.g. 810 px / 27 = 30 px.
            val spacing = height.toFloat() / letters.size
            letters.forEachIndexed { index, letter ->
                val textWidth = paint.measureText(letter)
                val textHeight = paint.textSize
                // Right-aligns each letter letterMargin from the edge; the baseline is the row
                // centre plus half the text size.
                canvas.drawText(
                    letter,
                    width - textWidth - letterMargin,
                    index * spacing + spacing / 2 + textHeight / 2,
                    paint
                )
            }
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            val height = height
            val spacing = height.toFloat() / letters.size
            // Row under the touch point, clamped to the first and last letter
            val index = min(floor(event.y.toDouble() / spacing).toInt(), letters.size - 1)
            val letter = max(0, index)
            // With spacing 30, y = 95 gives floor(3.17) = 3, so "D" with centre 3.5 * 30 = 105; y
            // = -10 gives -1, clamped to "A".
            return touchHandler?.invoke(event, letters[letter], (letter + 0.5f) * spacing) ?: false
        }
    }

    override fun basicContext() = context

    override val TAG: String
        get() = "AlphabetIndexBar"
}
