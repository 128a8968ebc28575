/*
 * Switches a stack of SVGA animation views between an unconnected, connecting, connected and
 * disconnecting look by toggling their visibility and starting or stopping their animations.
 * showConnecting schedules the connecting animation on the main thread after a 500 ms delay and
 * keeps that job in connectingJob. showConnected, stopConnect and detachment cancel the job, so a
 * late job cannot overwrite a newer state. stopConnect plays a one-off animation and only then
 * runs the caller's block and returns to the unconnected look.
 */
package com.zenbenia.logic.main.conn_anim

import android.content.Context
import android.util.AttributeSet
import android.view.View

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.zenbenia.logic.R
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView

class PpConnectStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConnectAnimInterface(context, attrs, defStyleAttr) {

    /**
     * Pending delayed switch to the connecting animation; null until showConnecting first runs,
     * and replaced on each call after the previous job is cancelled.
     */
    private var connectingJob: Job? = null

    init {
        inflate(context, R.layout.layout_pp_connect_state, this)
        // Lets the child animations draw past this layout's bounds.
        clipChildren = false
        // Starts from the unconnected look, with only unconnectedImg visible.
        setConnectState(0)
    }

    override fun stopConnectedAnim() {
        findViewById<SVGAImageView>(R.id.connectedAnim).stopAnimation(false)
    }
    override fun stopConnectingAnim() {
        findViewById<SVGAImageView>(R.id.connectingAnim).stopAnimation(false)
    }
    override fun showConnected() {
        // Cancelling first keeps a still-pending connecting job from hiding the connected
        // animation up to 500 ms later.
        connectingJob?.cancel()
        findViewById<SVGAImageView>(R.id.connectingAnim).visibility = View.GONE
        findViewById<SVGAImageView>(R.id.connectedAnim).visibility = View.VISIBLE
        findViewById<SVGAImageView>(R.id.connectedAnim).startAnimation()
    }
    override fun showConnecting() {
        // Only state 0 has an effect in this class's setConnectState, so this call leaves the
        // views as they are.
        setConnectState(1)
        connectingJob?.cancel()
        connectingJob = GlobalScope.launch(Dispatchers.Main) {
            // The previous look stays on screen for this delay; a cancel during it means the
            // connecting animation never appears.
            delay(500)
            showUnconnectedState()
            findViewById<SVGAImageView>(R.id.connectingAnim).visibility = View.VISIBLE
            findViewById<SVGAImageView>(R.id.connectingAnim).startAnimation()
            findViewById<SVGAImageView>(R.id.unconnectedImg).visibility = View.GONE
        }
    }

    /**
     * Cancels any pending connecting job, then plays stopConnectAnim; the block runs only once
     * that animation ends or pauses, before the unconnected image is shown and animated.
     */
    override fun stopConnect(block: () -> Unit) {
        connectingJob?.cancel()
        stopConnectedAnim()
        findViewById<SVGAImageView>(R.id.connectedAnim).visibility = View.GONE
        findViewById<SVGAImageView>(R.id.stopConnectAnim).apply {
            // onFinished and onPause take the same path, so the caller's block runs whichever of
            // the two ends the animation.
            callback = object : SVGACallback {
                override fun onFinished() {
                    block()
                    this@PpConnectStateView.findViewById<SVGAImageView>(R.id.stopConnectAnim).visibility = View.GONE
                    showUnconnectedState()
                    this@PpConnectStateView.findViewById<SVGAImageView>(R.id.unconnectedImg).startAnimation()
                }
                override fun onPause() {
                    block()
                    this@PpConnectStateView.findViewById<SVGAImageView>(R.id.stopConnectAnim).visibility = View.GONE
                    showUnconnectedState()
                    this@PpConnectStateView.findViewById<SVGAImageView>(R.id.unconnectedImg).startAnimation()
                }
                override fun onStep(frame: Int, percentage: Double) {}
                override fun onRepeat() {}
            }
            visibility = View.VISIBLE
            startAnimation()
        }
    }

    fun showUnconnectedState() {
        findViewById<SVGAImageView>(R.id.stopConnectAnim).visibility = View.GONE
        findViewById<SVGAImageView>(R.id.connectingAnim).visibility = View.GONE
        findViewById<SVGAImageView>(R.id.connectedAnim).visibility = View.GONE
        findViewById<SVGAImageView>(R.id.unconnectedImg).visibility = View.VISIBLE
    }

    /**
     * Only state 0 is handled; every other value leaves the views unchanged.
     */
    override fun setConnectState(state: Int) {
        when (state) {
            0 -> {
                showUnconnectedState()
            }
        }
    }

    /**
     * Always answers true for this view.
     */
    override fun shouldSkipHide(): Boolean {
        return true
    }

    override fun onDetachedFromWindow() {
        // GlobalScope is not tied to the view, so the pending job is cancelled here to keep it
        // from touching views after detachment.
        connectingJob?.cancel()
        super.onDetachedFromWindow()
    }

}
