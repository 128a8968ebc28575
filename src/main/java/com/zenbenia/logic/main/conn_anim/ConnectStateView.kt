/*
 * Drives a connection-status widget through three states (0 unconnected, 1 connecting, 2
 * connected) by switching child views' visibility and running repeating scale animators on the
 * background image. showConnecting enters state 1, reveals the circle view and loops a pulse.
 * showConnected cancels any earlier connected pulse, enters state 2 and loops the same pulse while
 * stepping the signal level at most every 500 ms. connectedAlpha is shared state: stopConnect's
 * fade writes it, and the connected pulse applies it each frame. setConnectState(2) cross-fades
 * the circle view out and the signal view in before setting level 5.
 */
package com.zenbenia.logic.main.conn_anim

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.zenbenia.logic.R

import kotlin.math.max
import kotlin.math.min

class ConnectStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConnectAnimInterface(context, attrs, defStyleAttr) {

    /**
     * Repeating pulse started by showConnecting; stopConnectingAnim cancels it.
     */
    private var connectingAnimator: Animator? = null
    /**
     * Set by showConnected and cancelled and cleared by stopConnectedAnim, so calling
     * showConnected twice leaves one pulse running.
     */
    private var connectedAnimator: Animator? = null
    /**
     * Last level sent to the signal view, kept within 1..5 by stepSignalLevel.
     */
    private var signalLevel = 5
    /**
     * Alpha for the background image; lowered by stopConnect's fade and reset to 1 when that fade
     * ends.
     */
    private var connectedAlpha = 1.0f

    init {
        // Disabling clipChildren lets children scaled up to 1.3 draw beyond this view's bounds.
        inflate(context, 2131427487, this)
        this.clipChildren = false
        setConnectState(0)
    }

    override fun stopConnectedAnim() {
        connectedAnimator?.cancel()
        connectedAnimator = null
    }

    override fun stopConnectingAnim() {
        findViewById<CircleAnimView>(R.id.animView).stopAnimation()
        findViewById<CircleAnimView>(R.id.animView).visibility = GONE
        connectingAnimator?.cancel()
    }

    override fun showConnected() {
        // Cancels any earlier pulse first so two animators don't fight over the same image's
        // scale.
        stopConnectedAnim()
        setConnectState(2)
        // Five keyframes over 2 s with linear interpolation give 500 ms per segment: grow to 1.2,
        // back, grow to 1.3, back, then restart.
        val animator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f, 1.3f, 1.0f)
        animator.duration = 2000
        animator.interpolator = LinearInterpolator()
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.RESTART

        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            // Starting at 0 makes the first frame always step the signal level.
            var lastPulseTime = 0L
            override fun onAnimationUpdate(animator: ValueAnimator) {
                val value = animator.animatedValue as Float
                findViewById<ImageView>(R.id.imageConnectBg).apply {
                    scaleX = value
                    scaleY = value
                    alpha = connectedAlpha
                }
                val now = System.currentTimeMillis()
                // Throttles signal steps to one per 500 ms whatever the frame rate.
                if (now - lastPulseTime > 500L) {
                    stepSignalLevel(now)
                    lastPulseTime = now
                }
            }
        })

        animator.start()
        connectedAnimator = animator
    }

    override fun showConnecting() {
        setConnectState(1)
        stopConnectingAnim()
        // stopConnectingAnim has just hidden the circle view, so it must be made visible again
        // before restarting.
        findViewById<CircleAnimView>(R.id.animView).visibility = VISIBLE
        var animator: Animator? = null
        animator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f, 1.3f, 1.0f).apply {
            duration = 2000
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                findViewById<ImageView>(R.id.imageConnectBg).apply {
                    scaleX = value
                    scaleY = value
                }
            }
            // Applied once when the pulse starts, not on each frame.
            findViewById<ImageView>(R.id.imageConnectBg).alpha = connectedAlpha
            start()
        }
        findViewById<CircleAnimView>(R.id.animView).startAnimation()
        connectingAnimator = animator
    }

    override fun stopConnect(block: () -> Unit) {
        findViewById<TextView>(R.id.textConnectState).visibility = GONE
        findViewById<SignalAnimView>(R.id.signalView).animateProgress(
            onUpdate = { p ->
                if (p > 0.3f) {
                    // Past 30% progress the connected image fades linearly: p=0.5 gives
                    // 1-0.2*1.55=0.69, reaching 0 near p=0.945; copying it into connectedAlpha
                    // makes the running pulse fade the background in step.
                    findViewById<ImageView>(R.id.imageConnected).alpha = 1 - ((p - 0.3f) * 1.55f)
                    connectedAlpha = findViewById<ImageView>(R.id.imageConnected).alpha
                }
            },
            onAllEnd = {
                stopConnectedAnim()
                setConnectState(0)
                findViewById<ImageView>(R.id.imageConnected).apply {
                    alpha = 1.0f
                    connectedAlpha = 1.0f
                }
                block.invoke()
            }
        )
    }

    /**
     * Fades the circle view out over 250 ms and stops it when that ends, while the signal view
     * fades in from 200 ms to 450 ms, so the fades overlap by 50 ms and block runs as the fade-in
     * begins.
     */
    private fun fadeOutThen(block: () -> Unit) {
        // Clears running view animations so a repeated call restarts both fades from the
        // beginning.
        findViewById<CircleAnimView>(R.id.animView).clearAnimation()
        findViewById<SignalAnimView>(R.id.signalView).clearAnimation()
        val out = AlphaAnimation(1f, 0f).apply {
            duration = 250
            interpolator = LinearInterpolator()
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    stopConnectingAnim()
                }
            })
        }
        findViewById<CircleAnimView>(R.id.animView).startAnimation(out)
        val `in` = AlphaAnimation(0f, 1f).apply {
            duration = 250
            startOffset = 200
            interpolator = LinearInterpolator()
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    block.invoke()
                }
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {}
            })
        }
        findViewById<SignalAnimView>(R.id.signalView).startAnimation(`in`)
    }

    private fun stepSignalLevel(now: Long) {
        // Timestamp parity picks the direction: odd moves down, even moves up; e.g. level 5 with
        // an even time gives 6, clamped back to 5.
        val up = (now % 2L) == 1L
        val next = signalLevel + if (up) -1 else 1
        val stable = max(1, min(next, 5))
        findViewById<SignalAnimView>(R.id.signalView).setConnectState(stable)
        signalLevel = stable
    }

    // 0: unconnected, 1: connecting, 2: connected
    override fun setConnectState(state: Int) {
        // Any state other than 0 shows the background and connected images; textProgress and
        // imageConnecting are hidden in every state.
        val isUnconnected = state == 0
        val isConnecting = state == 1

        findViewById<TextView>(R.id.textProgress).visibility = GONE
        findViewById<ImageView>(R.id.imageConnectBg).visibility = (!isUnconnected).toVisibility()
        findViewById<ImageView>(R.id.imageConnecting).visibility = GONE
        findViewById<ImageView>(R.id.imageConnected).visibility = (!isUnconnected).toVisibility()
        findViewById<TextView>(R.id.textConnectState).visibility = isUnconnected.toVisibility()
        // Only state 2 defers the signal view change into the cross-fade, where isConnecting is
        // false, so the view ends visible at level 5; state 1 hides it and others show it at level
        // -1 at once.
        if (state == 2) {
            fadeOutThen {
                findViewById<SignalAnimView>(R.id.signalView).visibility = (!isConnecting).toVisibility()
                findViewById<SignalAnimView>(R.id.signalView).setConnectState(5)
            }
        } else {
            findViewById<SignalAnimView>(R.id.signalView).visibility = (!isConnecting).toVisibility()
            findViewById<SignalAnimView>(R.id.signalView).setConnectState(-1)
        }
    }

    private fun Boolean.toVisibility(): Int {
        return if (this) VISIBLE else GONE
    }
}
