/*
 * Draws two translucent white circles that grow from the view's centre out to half its height, as
 * a repeating tap ripple. On its first call, startRipple builds an AnimatorSet of two endless
 * 0-to-1 progress animators, the second delayed by half a cycle so the rings are staggered. Later
 * calls resume that same set. stopRipple pauses the set and zeroes both progresses so nothing
 * shows. onSizeChanged stores the size that onDraw centres on, and onMeasure supplies a 100 dp
 * default for wrap_content sides.
 */
package com.zenbenia.logic.main.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import app.common.util.DensityUtil

class RippleAnimView: View{

    private var firstProgress = 0.0f
    private var secondProgress = 0.0f
    private var animatorSet: AnimatorSet?=null
    private var defaultWidth = 0
    private var defaultHeight= 0
    private var viewWidth =0
    private var viewHeight=0

    /**
     * Cycle length in ms; it is read only when the set is first built, so changes after the first
     * startRipple have no effect.
     */
    var duration = 300L
    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context, attributeSet: AttributeSet?): this(context, attributeSet, 0)
    
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int): super(context, attributeSet, defStyleAttr) {
        defaultWidth= DensityUtil.dpToPx(context,100f).toInt()
        defaultHeight = DensityUtil.dpToPx(context,100f).toInt()
        paint.color = Color.WHITE
        // Alpha 76 of 255 (30 %) applies to both circles, so the area where they overlap draws
        // more opaque.
        paint.alpha = (255 * 0.3).toInt()
    }
    //配置波纹动态
    fun startRipple(){
        if (animatorSet == null){
            animatorSet= AnimatorSet()
            val animator1 = ValueAnimator.ofFloat(0.0f,1.0f)
            animator1.repeatCount = ValueAnimator.INFINITE
            animator1.duration= duration
            animator1.addUpdateListener {
                firstProgress = it.animatedValue as Float
                invalidate()
            }
            val animator2 = ValueAnimator.ofFloat(0.0f,1.0f)
            animator2.repeatCount= ValueAnimator.INFINITE
            animator2.duration = duration
            // With the default 300 ms the second ring starts 150 ms late. The delay applies only
            // before the first cycle, so the half-cycle offset then persists across repeats.
            animator2.startDelay = duration / 2
            // Only animator1 invalidates; the second circle is redrawn on those frames.
            animator2.addUpdateListener {
                secondProgress = it.animatedValue as Float
            }
            animatorSet!!.play(animator1).with(animator2)
            animatorSet?.start()
        }else{
            // Resumes the set paused by stopRipple, continuing from where it stopped.
            animatorSet?.resume()
        }

    }

    fun stopRipple(){
        animatorSet?.pause()
        firstProgress= 0.0f
        secondProgress = 0.0f
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopRipple()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The radius is half the height times progress, so in a wide view the circles are never
        // taller than the view.
        canvas?.drawCircle((viewWidth/2).toFloat(), (viewHeight/2).toFloat(), (viewHeight/2)*firstProgress,paint)
        canvas?.drawCircle((viewWidth/2).toFloat(), (viewHeight/2).toFloat(), (viewHeight/2)*secondProgress,paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val specWidth = MeasureSpec.getSize(widthMeasureSpec)
        val specHeight = MeasureSpec.getSize(heightMeasureSpec)
        // When neither side is wrap_content, the size from super.onMeasure stands.
        if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT){
            setMeasuredDimension(defaultWidth,defaultHeight)
        }else if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT){
            setMeasuredDimension(defaultWidth,specHeight)
        }else if(layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(specWidth, defaultHeight)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth= w
        viewHeight = h
    }
}
