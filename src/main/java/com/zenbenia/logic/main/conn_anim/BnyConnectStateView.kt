/*
 * Drives a connection indicator made of three images: a connected image, a connecting image and a
 * disconnect icon, each holding a frame animation that plays while it is shown. Every change runs
 * a 500 ms linear alpha fade. Fade-ins make the image visible and start its frames when the fade
 * starts, and fade-outs stop the frames and hide the image when the fade ends. The connected and
 * connecting fades are each kept in one field and cancelled before being replaced, so each of
 * those two images has at most one fade running. The view starts in the disconnected state, and
 * stopConnect runs its callback once the disconnect icon has faded in.
 */
package com.zenbenia.logic.main.conn_anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.zenbenia.logic.R

class BnyConnectStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConnectAnimInterface(context, attrs, defStyleAttr) {

    /**
     * Shared by showConnected and stopConnectedAnim; each call cancels the previous fade before
     * storing its own, so the two never fight over the alpha.
     */
    private var connectedAnimator: ValueAnimator? = null
    private var connectingAnimator: ValueAnimator? = null
    /**
     * Only hideDisconnectIcon assigns this, and only showDisconnectIcon cancels it.
     */
    private var disconnectHideAnimator: ValueAnimator? = null

    init {
        // Inflates the layout with this view as parent and turns off child clipping, then uses
        // state 0 to make the disconnect icon the starting display.
        FrameLayout.inflate(context, 2131427486, this)
        clipChildren = false
        setConnectState(0)
    }

    /**
     * Fades the connected image from alpha 1 to 0, so at 250 ms into the linear fade its alpha is
     * 0.5. A null drawable makes it return with nothing changed, and any other drawable must be an
     * AnimationDrawable or the cast throws.
     */
    override fun stopConnectedAnim() {
        val anim = findViewById<ImageView>(R.id.animConnectedIv)
        val drawable = anim.drawable ?: return
        val animationDrawable = drawable as AnimationDrawable
        connectedAnimator?.cancel()
        connectedAnimator = ValueAnimator.ofFloat(1f, 0f)
        connectedAnimator?.interpolator = LinearInterpolator()
        connectedAnimator?.duration = 500
        connectedAnimator?.addUpdateListener(object :ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val alpha = animation.animatedValue as Float
                findViewById<ImageView>(R.id.animConnectedIv).alpha = alpha
            }

        })
        connectedAnimator?.addListener(object :AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                animationDrawable.stop()
                findViewById<ImageView>(R.id.animConnectedIv).visibility = GONE
            }

        })
        connectedAnimator?.start()
    }

    /**
     * Same fade-out as stopConnectedAnim, applied to the connecting image; showConnected calls it
     * so the connecting image fades out while the connected one fades in.
     */
    override fun stopConnectingAnim() {
        val anim = findViewById<ImageView>(R.id.animConnectingIv)
        val drawable = anim.drawable ?: return
        val animationDrawable = drawable as AnimationDrawable
        connectingAnimator?.cancel()
        connectingAnimator = ValueAnimator.ofFloat(1f, 0f)
        connectingAnimator?.interpolator = LinearInterpolator()
        connectingAnimator?.duration = 500
        connectingAnimator?.addUpdateListener(object :ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val alpha = animation.animatedValue as Float
                findViewById<ImageView>(R.id.animConnectingIv).alpha = alpha
            }

        })
        connectingAnimator?.addListener(object :AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                animationDrawable.stop()
                findViewById<ImageView>(R.id.animConnectingIv).visibility = GONE
            }

        })
        connectingAnimator?.start()
    }

    override fun showConnected() {
        stopConnectingAnim()
        val anim = findViewById<ImageView>(R.id.animConnectedIv)
        val drawable = anim.drawable ?: return
        val animationDrawable = drawable as AnimationDrawable
        // Stopping first means the start in onAnimationStart is not skipped as already running, so
        // the frames play again.
        animationDrawable.stop()
        // If a fade-out is still running, cancelling it also fires its end listener, which stops
        // the frames and sets GONE. The new fade's start listener then sets VISIBLE again, so the
        // image still ends up shown.
        connectedAnimator?.cancel()
        connectedAnimator = ValueAnimator.ofFloat(0f, 1f)
        connectedAnimator?.interpolator = LinearInterpolator()
        connectedAnimator?.duration = 500
        connectedAnimator?.addUpdateListener(object :ValueAnimator.AnimatorUpdateListener {

            override fun onAnimationUpdate(animation: ValueAnimator) {
                val alpha = animation.animatedValue as Float
                findViewById<ImageView>(R.id.animConnectedIv).alpha = alpha
            }

        })
        connectedAnimator?.addListener(object :AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator) {
                findViewById<ImageView>(R.id.animConnectedIv).visibility = VISIBLE
                animationDrawable.start()
            }
        })
        connectedAnimator?.start()
    }

    /**
     * setConnectState(1) changes nothing in this class, since only state 0 acts. The disconnect
     * icon fades out while the connecting image fades in.
     */
    override fun showConnecting() {
        setConnectState(1)
        hideDisconnectIcon()
        val anim = findViewById<ImageView>(R.id.animConnectingIv)
        val drawable = anim.drawable ?: return
        val animationDrawable = drawable as AnimationDrawable
        animationDrawable.stop()
        connectingAnimator?.cancel()
        connectingAnimator = ValueAnimator.ofFloat(0f, 1f)
        connectingAnimator?.interpolator = LinearInterpolator()
        connectingAnimator?.duration = 500
        connectingAnimator?.addUpdateListener(object :ValueAnimator.AnimatorUpdateListener {

            override fun onAnimationUpdate(animation: ValueAnimator) {
                val alpha = animation.animatedValue as Float
                findViewById<ImageView>(R.id.animConnectingIv).alpha = alpha
            }

        })
        connectingAnimator?.addListener(object :AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator) {
                findViewById<ImageView>(R.id.animConnectingIv).visibility = VISIBLE
                animationDrawable.start()
            }
        })
        connectingAnimator?.start()
    }

    /**
     * The connected fade-out and the disconnect fade-in start together and both take 500 ms. The
     * block runs from the fade-in's end listener, so it never runs when the disconnect drawable is
     * null.
     */
    override fun stopConnect(block: () -> Unit) {
        stopConnectedAnim()
        showDisconnectIcon(block)
    }

    /**
     * Always fades from alpha 1, whatever the icon's current alpha, and stops the frames and sets
     * GONE only when the fade ends.
     */
    fun hideDisconnectIcon() {
        val anim = findViewById<ImageView>(R.id.animDisconnectIv)
        val drawable = anim.drawable ?: return
        val animationDrawable = drawable as AnimationDrawable
        // This animator is kept in a field so that showing the icon again can cancel it.
        val animator = ValueAnimator.ofFloat(1f, 0f)
        disconnectHideAnimator = animator
        animator.interpolator = LinearInterpolator()
        animator.duration = 500
        animator.addUpdateListener(object :ValueAnimator.AnimatorUpdateListener {

            override fun onAnimationUpdate(animation: ValueAnimator) {
                val alpha = animation.animatedValue as Float
                findViewById<ImageView>(R.id.animDisconnectIv).alpha = alpha
            }

        })
        animator.addListener(object :AnimatorListenerAdapter() {

            override fun onAnimationEnd(animation: Animator) {
                animationDrawable.stop()
                findViewById<ImageView>(R.id.animDisconnectIv).visibility = GONE

            }
        })
        animator.start()
    }

    /**
     * The action runs when the 500 ms fade ends, even when the fade goes from 1 to 1; a null
     * drawable returns early and the action never runs.
     */
    fun showDisconnectIcon(action: () -> Unit) {
        val anim = findViewById<ImageView>(R.id.animDisconnectIv)
        val drawable = anim.drawable ?: return
        val animationDrawable = drawable as AnimationDrawable
        // Cancelling a hide fade that is still running fires its end listener, which sets the icon
        // GONE. The visibility check below then sees it as hidden, and the fade restarts from 0.
        disconnectHideAnimator?.cancel()
        // An icon that is already shown stays at full alpha instead of fading in again
        val value = if (findViewById<ImageView>(R.id.animDisconnectIv).visibility == VISIBLE) {
            1f
        } else {
            0f
        }
        val animator = ValueAnimator.ofFloat(value, 1f)
        animator.interpolator = LinearInterpolator()
        animator.duration = 500
        animator.addUpdateListener(object :ValueAnimator.AnimatorUpdateListener {

            override fun onAnimationUpdate(animation: ValueAnimator) {
                val alpha = animation.animatedValue as Float
                findViewById<ImageView>(R.id.animDisconnectIv).alpha = alpha
            }

        })
        animator.addListener(object :AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator) {
                findViewById<ImageView>(R.id.animDisconnectIv).visibility = VISIBLE
                animationDrawable.start()
            }
            override fun onAnimationEnd(animation: Animator) {
                action()
            }
        })
        animator.start()
    }

    /**
     * Only state 0 does anything, showing the disconnect icon with an empty action; any other
     * value leaves the view as it is.
     */
    override fun setConnectState(state: Int) {
        if (state == 0) {
            showDisconnectIcon {

            }
        }
    }

}
