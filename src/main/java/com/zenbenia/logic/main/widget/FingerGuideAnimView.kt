/*
 * Shows a looping tap-and-swipe hint: an inflated finger image with a RippleAnimView.
 * startAnimation runs one ValueAnimator whose values encode both phases. Values above 1 move the
 * whole view down by that many pixels, while values of 1 or less scale the finger as if pressing
 * and switch the ripple on. rippleActive limits the ripple to one start and one stop per phase.
 * configure must come before startAnimation, since the keyframes and duration are read only when
 * the animator is built.
 */
package com.zenbenia.logic.main.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import app.common.util.DensityUtil

import com.zenbenia.logic.R

class FingerGuideAnimView: FrameLayout{
    /**
     * Travel in pixels, 30 dp unless configure replaces it.
     */
    private var swipeDistance = 0
    private var rippleActive = false
    var duration = 0L
    private var animator: ValueAnimator? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr :Int): super(context, attrs, defStyleAttr) {
        swipeDistance = DensityUtil.dpToPx(context,30f).toInt()
        // Default loop of 4200 ms, split into 10 equal keyframe steps of 420 ms.
        duration = 1400*3L
        inflate(context, R.layout.include_guide_finger_anim, this)
    }

    fun configure(moveCycle: Int, flowOffsetPx: Int, moveDurationMs: Long): FingerGuideAnimView {
        swipeDistance = flowOffsetPx
        duration = moveDurationMs
        return this
    }

    fun startAnimation() {
        visibility = VISIBLE
        // Eleven keyframes: with swipeDistance 90 the view moves 90→60→30, the finger shrinks from
        // 1 to 0.8, holds, grows back, and the view then moves 30→60→90. The split at 1 holds only
        // while swipeDistance / 3 stays above 1.
        animator = ValueAnimator.ofFloat(
            swipeDistance.toFloat(), swipeDistance * 2f / 3, swipeDistance.toFloat() / 3,
            1.0f, 0.8f, 0.8f, 0.8f, 1.0f,
            swipeDistance.toFloat() / 3, swipeDistance * 2f / 3, swipeDistance.toFloat()
        )

        animator?.duration = duration
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.addUpdateListener { animator ->
            val value = animator.animatedValue as Float
            // Values up to 1 are the press phase (finger scale), larger ones the vertical travel
            if (value <= 1){
                if (!rippleActive){
                    findViewById<RippleAnimView>(R.id.rippleView).startRipple()
                    rippleActive = true
                }
                findViewById<ImageView>(R.id.imageFinger).scaleX = value
                findViewById<ImageView>(R.id.imageFinger).scaleY = value
                this.translationY = 0f
            }else{
                if (rippleActive){
                    findViewById<RippleAnimView>(R.id.rippleView).stopRipple()
                    rippleActive = false
                }
                findViewById<ImageView>(R.id.imageFinger).scaleX = 1.0f
                findViewById<ImageView>(R.id.imageFinger).scaleY = 1.0f
                this.translationY = value
            }
        }
        animator?.start()

    }

    /**
     * Hiding the view also stops onAttachedToWindow from restarting the animator.
     */
    fun stopAnimation() {
        animator?.cancel()
        findViewById<RippleAnimView>(R.id.rippleView).stopRipple()
        visibility = GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes a running guide that was halted when the view left the window.
        if (visibility == VISIBLE && animator?.isStarted == false) {
            animator?.start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
        // Clearing the flag makes the next press phase call startRipple again, since the ripple
        // view pauses itself on detach.
        rippleActive = false
    }
}
