/*
 * Draws four glowing dots above, right of, below and left of the view's centre, and once started
 * moves each one along a quadratic Bézier curve into the centre and back out, without end.
 * onSizeChanged derives the inset, resting centres and one control point per dot from the view
 * size. The animator's listener reads those fields on every frame, overwrites the four centres and
 * invalidates, and onDraw only paints the current centres. Until onSizeChanged runs every field is
 * zero, so frames place all dots at the origin.
 */
package com.zenbenia.logic.main.conn_anim

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.animation.AccelerateDecelerateInterpolator
import kotlin.math.min
import kotlin.math.pow

import app.common.util.DensityUtil

/**
 * 圆点动画
 * 点 A 到点 B, 通过贝塞尔曲线来模拟
 */
class CircleAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Fallback size that onMeasure uses for any dimension laid out as WRAP_CONTENT.
     */
    private val defaultWidth: Int = DensityUtil.dpToPx(context, 100F).toInt()
    private val defaultHeight: Int = DensityUtil.dpToPx(context, 100F).toInt()

    /**
     * Set in onSizeChanged and read on every animation frame, so a resize takes effect on the next
     * frame.
     */
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0

    /**
     * 圆点半径
     */
    private val dotRadius: Float = DensityUtil.dpToPx(context, 8.5F)

    /**
     * 四个圆点中心
     */
    private var topCenter = PointF(0F, 0F)
    private var rightCenter = PointF(0F, 0F)
    private var bottomCenter = PointF(0F, 0F)
    private var leftCenter = PointF(0F, 0F)

    /**
     * 贝塞尔曲线控制点
     */
    private var pathA = PointF(0F, 0F)
    /**
     * pathA to pathD serve the top, right, bottom and left dots respectively.
     */
    private var pathB = PointF(0F, 0F)
    private var pathC = PointF(0F, 0F)
    private var pathD = PointF(0F, 0F)

    /**
     * 计算控制点用的基准点
     * 这里可以理解控制点在圆外,这样，a到b移动速度变化的时候 感觉是曲线的
     */
    private var controlTop = PointF(0F, 0F)
    /**
     * Only onSizeChanged reads these, copying them into the path points before offsetting.
     */
    private var controlLeft = PointF(0F, 0F)
    private var controlRight = PointF(0F, 0F)
    private var controlBottom = PointF(0F, 0F)

    /**
     * 缩排, 这里指 圆心距离View的边距
     */
    private var spacing: Int = 0

    /**
     * 默认动画1s
     */
    var duration: Long = 1000

    /**
     * Shared by all four dots, so they always match in color and glow.
     */
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        paint.color = Color.parseColor("#3AE5FF")
        // Zero offset spreads the blur evenly around each dot, about 10.6 dp for the 8.5 dp
        // radius.
        paint.setShadowLayer(dotRadius * 1.25F, 0F, 0F, Color.parseColor("#A200ADFF"))
    }

    /**
     * 贝斯尔曲线, 二阶
     */
    fun quadBezier(t:Float, startValue:Float, endValue:Float, controlValue: Float): Float {
        // t = 0 gives startValue and t = 1 gives endValue. Example: start 0, end 10, control 20, t
        // 0.5 gives 0.25·0 + 0.5·20 + 0.25·10 = 12.5.
        val inverseT = 1 - t
        return inverseT.pow(2) * startValue +
                2 * t * inverseT * controlValue +
                t.pow(2) * endValue
    }

    private var animator: ValueAnimator? = null

    /**
     * 动画
     */
    fun startAnimation() {
        // Cancelling first stops two listeners from writing the same centre fields.
        animator?.cancel()

        animator = ValueAnimator.ofFloat(0F, 1F)
        // With REVERSE, progress runs 0→1→0, so the dots go in and back out along the same curve.
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.repeatMode = ValueAnimator.REVERSE
        animator?.interpolator = AccelerateDecelerateInterpolator()
        // Read only here; a later change to duration applies at the next startAnimation.
        animator?.duration = duration
        animator?.addUpdateListener {
            val progress = it.animatedValue as Float

            // Every curve ends at (viewWidth/2, viewHeight/2), so all dots meet at the centre when
            // progress is 1.
            topCenter.set(
                quadBezier(progress, viewHeight/2F, viewWidth/2F, pathA.x),
                quadBezier(progress, spacing.toFloat(), viewHeight/2F, pathA.y)
            )

            rightCenter.set(
                quadBezier(progress, (viewHeight - spacing).toFloat(), viewWidth/2F, pathB.x),
                quadBezier(progress, viewHeight/2F, viewHeight/2F, pathB.y)
            )

            bottomCenter.set(
                quadBezier(progress, viewHeight/2F, viewWidth/2F, pathC.x),
                quadBezier(progress, viewHeight - spacing.toFloat(), viewHeight/2F, pathC.y)
            )

            leftCenter.set(
                quadBezier(progress, spacing.toFloat(), viewWidth/2F, pathD.x),
                quadBezier(progress, viewHeight/2F, viewHeight/2F, pathD.y)
            )

            invalidate()
        }
        animator?.start()
    }

    /**
     * 停止动画
     */
    fun stopAnimation() {
        // Dots stay where the last frame left them.
        animator?.cancel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Keeps the endless animator from updating a view that is no longer attached.
        stopAnimation()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.drawCircle(topCenter.x, topCenter.y, dotRadius, paint)
        canvas?.drawCircle(rightCenter.x, rightCenter.y, dotRadius, paint)
        canvas?.drawCircle(bottomCenter.x, bottomCenter.y, dotRadius, paint)
        canvas?.drawCircle(leftCenter.x, leftCenter.y, dotRadius, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSpec = MeasureSpec.getSize(widthMeasureSpec)
        val heightSpec = MeasureSpec.getSize(heightMeasureSpec)
        // Only WRAP_CONTENT dimensions get the default; otherwise the result of super.onMeasure
        // stands.
        if (layoutParams.width == LayoutParams.WRAP_CONTENT && layoutParams.height == LayoutParams.WRAP_CONTENT) {
            //宽高都是包裹内容时候
            setMeasuredDimension(defaultWidth, defaultHeight)
        } else if (layoutParams.width == LayoutParams.WRAP_CONTENT) {
            //宽度是包裹内容
            setMeasuredDimension(defaultWidth, heightSpec)
        } else if (layoutParams.height == LayoutParams.WRAP_CONTENT) {
            //高度是包裹内容
            setMeasuredDimension(widthSpec, defaultHeight)
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        viewHeight = height
        viewWidth = width
        // Example: a 450×450 view gives spacing 100, centres (225,100), (350,225), (225,350),
        // (100,225).
        spacing = (min(width, height)/4.5F).toInt()

        topCenter.set(width/2F, spacing * 1F)
        rightCenter.set(width - spacing * 1F, height/2F)
        bottomCenter.set(width/2F, height - spacing * 1F)
        leftCenter.set(spacing * 1F, height/2F)

        // width/2 and height/2 are integer divisions. For 450×450: controlTop (200,162.5),
        // controlLeft (287.5,200), controlRight (250,287.5), controlBottom (162.5,250).
        controlTop.set(leftCenter.x + spacing, (height/2 - spacing)/2F + spacing)
        controlLeft.set(width - (width/2 - spacing)/2F - spacing, topCenter.y + spacing)
        controlRight.set(rightCenter.x - spacing, height/2 + (height/2 - spacing)/2F)
        controlBottom.set(spacing + (width/2 - spacing)/2F, bottomCenter.y - spacing)

        // 控制点由基准点平移得到: pathA、pathC 水平平移, pathB、pathD 垂直平移
        // 动画中四个圆点的移动, 都采用 set
        pathA.set(controlLeft)
        pathB.set(controlRight)
        pathC.set(controlBottom)
        pathD.set(controlTop)

        // Continuing 450×450: pathA (387.5,200), pathB (250,387.5), pathC (62.5,250), pathD
        // (200,62.5).
        pathA.offset(spacing * 1F, 0F)
        pathB.offset(0F, spacing * 1F)
        pathC.offset(-spacing * 1F, 0F)
        pathD.offset(0F, -spacing * 1F)
    }
}
