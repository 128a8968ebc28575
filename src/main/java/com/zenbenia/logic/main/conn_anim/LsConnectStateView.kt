/*
 * Draws a connection-status indicator from three stacked images: a background ring and two
 * lighting layers. startConnectingAnim runs an endless scale pulse on the first lighting layer.
 * showConnected cross-fades that layer into the second one and starts an endless pulse on the
 * background. stopConnect fades the background out and the first lighting layer back in, resets
 * the views, and only then runs the caller's callback. Both pulse animators live in fields so
 * later calls can cancel them, and every view lookup goes through a lazily built id-to-view cache.
 */
package com.zenbenia.logic.main.conn_anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.zenbenia.logic.R

class LsConnectStateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConnectAnimInterface(context, attrs, defStyleAttr) {

    /**
     * Set by showConnected and cleared by stopConnectedAnim, so it is null whenever no background
     * pulse is held.
     */
    private var bgPulseAnimator: ValueAnimator? = null
    /**
     * Cancelled by stopConnectingAnim but not cleared, so it may still refer to a finished
     * animator.
     */
    private var lightingPulseAnimator: ValueAnimator? = null
    /**
     * Created on the first findCachedView call.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Hides the background and drops its pulse; when no pulse is held, the null-safe cancel makes
     * this only a hide.
     */
    override fun stopConnectedAnim() {
        val imageConnectBg = findCachedView(R.id.imageConnectBg) as ImageView
        imageConnectBg.visibility = View.GONE
        this.bgPulseAnimator?.cancel()
        this.bgPulseAnimator = null
    }

    override fun stopConnectingAnim() {
        this.lightingPulseAnimator?.cancel()
    }

    /**
     * The 800 ms linear cross-fade swaps the two lighting layers, e.g. at value 0.25 the first
     * layer has alpha 0.75 and the second 0.25.
     */
    override fun showConnected() {
        ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = LinearInterpolator()
            duration = 800

            addUpdateListener {
                val value = it.animatedValue as Float
                (findCachedView(R.id.imageConnectLighting) as ImageView).alpha = 1 - value
                (findCachedView(R.id.imageConnectLighting2) as ImageView).alpha = value
            }

            addListener(object : AnimatorListenerAdapter() {
                // Resets the first layer to rest size and shows both layers, so the fade starts
                // with both on screen.
                override fun onAnimationStart(animation: Animator) {
                    (findCachedView(R.id.imageConnectLighting) as ImageView).scaleX = 1f
                    (findCachedView(R.id.imageConnectLighting) as ImageView).scaleY = 1f
                    (findCachedView(R.id.imageConnectLighting) as ImageView).visibility = View.VISIBLE
                    (findCachedView(R.id.imageConnectLighting2) as ImageView).visibility = View.VISIBLE
                }

                // After the fade only the second lighting layer stays on screen.
                override fun onAnimationEnd(animation: Animator) {
                    (findCachedView(R.id.imageConnectLighting) as ImageView).visibility = View.GONE
                    (findCachedView(R.id.imageConnectLighting2) as ImageView).visibility = View.VISIBLE
                }
            })
        }.start()
        // Cancels any earlier infinite background pulse before a new one is built, so repeated
        // calls never leave two animators driving the same scale; the hide it does is undone just
        // below.
        this.stopConnectedAnim()
        // The five keyframes are evenly spaced over 3000 ms, giving four 750 ms segments: 1 to
        // 1.25, back to 1, 1 to 1.1, back to 1.
        this.bgPulseAnimator = ValueAnimator.ofFloat(1f, 1.25f, 1f, 1.1f, 1f).apply {
            this?.repeatCount = ValueAnimator.INFINITE
            this?.interpolator = LinearInterpolator()
            this?.duration = 3000
            this?.addUpdateListener {
                val value = it.animatedValue as Float
                (findCachedView(R.id.imageConnectBg) as ImageView).scaleX = value
                (findCachedView(R.id.imageConnectBg) as ImageView).scaleY = value
            }
        }
        (findCachedView(R.id.imageConnectBg) as ImageView).visibility = View.VISIBLE
        bgPulseAnimator?.start()
    }

    /**
     * Cancels the previous pulse first, then shows the first lighting layer fully opaque and hides
     * the second, undoing what showConnected left.
     */
    override fun startConnectingAnim() {
        setConnectState(1)
        this.stopConnectingAnim()
        (findCachedView(R.id.imageConnectLighting) as ImageView).visibility = View.VISIBLE
        (findCachedView(R.id.imageConnectLighting) as ImageView).alpha = 1f;
        (findCachedView(R.id.imageConnectLighting2) as ImageView).visibility = View.GONE

        this.lightingPulseAnimator =
            ValueAnimator.ofFloat(1f, 1.25f, 1f, 1.45f, 1f).apply {
                this?.repeatCount = ValueAnimator.INFINITE
                this?.interpolator = LinearInterpolator()
                this?.duration = 2000
                this?.addUpdateListener {
                    val value = it.animatedValue as Float
                    (findCachedView(R.id.imageConnectLighting) as ImageView).scaleX = value
                    (findCachedView(R.id.imageConnectLighting) as ImageView).scaleY = value
                }
            }

        this.lightingPulseAnimator?.start()
    }

    /**
     * The 1200 ms fade moves in the opposite direction to showConnected, e.g. at value 0.5 both
     * lighting layers and the background sit at alpha 0.5.
     */
    override fun stopConnect(block: () -> Unit) {
        ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = LinearInterpolator()
            duration = 1200

            addUpdateListener {
                val value = it.animatedValue as Float
                (findCachedView(R.id.imageConnectLighting) as ImageView).alpha = value
                (findCachedView(R.id.imageConnectLighting2) as ImageView).alpha = 1 - value

                (findCachedView(R.id.imageConnectBg) as ImageView).alpha = 1 - value
            }

            addListener(object : AnimatorListenerAdapter() {
                // Fixes the background at scale 1.1 and shows both lighting layers before the fade
                // begins.
                override fun onAnimationStart(animation: Animator) {
                    (findCachedView(R.id.imageConnectBg) as ImageView).scaleX = 1.1f
                    (findCachedView(R.id.imageConnectBg) as ImageView).scaleY = 1.1f

                    (findCachedView(R.id.imageConnectLighting) as ImageView).visibility = View.VISIBLE
                    (findCachedView(R.id.imageConnectLighting2) as ImageView).visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Stops and hides the background, then restores its alpha to 1; showConnected
                    // only changes its visibility, so without this it would reappear invisible.
                    stopConnectedAnim()
                    (findCachedView(R.id.imageConnectBg) as ImageView).alpha = 1f

                    (findCachedView(R.id.imageConnectLighting) as ImageView).visibility = View.VISIBLE
                    (findCachedView(R.id.imageConnectLighting2) as ImageView).visibility = View.GONE

                    // Runs last, so the caller sees the views already reset.
                    block.invoke()
                }
            })
        }.start()
    }

    /**
     * The first lookup of an id goes to findViewById and is stored; later lookups come from the
     * map. Callers cast the result to a non-null ImageView, so each id must exist in the inflated
     * layout.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        return viewCache?.get(id) ?: findViewById<View>(id)
            .also { viewCache?.put(id, it) }
    }

    /**
     * Ignores the state here.
     */
    override fun setConnectState(state: Int) {
        //0:未连接
        //1:连接中
    }

    /**
     * Inflates the layout into this view. Turning off child clipping lets images scaled past 1 (up
     * to 1.45) draw outside their bounds.
     */
    init {
        // layout resource id
        inflate(context, 2131427496, this)
        setClipChildren(false)
        this.setConnectState(0)
    }

}
