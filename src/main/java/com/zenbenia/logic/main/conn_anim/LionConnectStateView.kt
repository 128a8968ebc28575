/*
 * Shows the connection states with SVGA animation views, changing which one is visible.
 * showConnecting shows the idle image, then after 500 ms on the main thread swaps it for the
 * connecting animation. showConnected cancels that pending swap and plays a transition animation
 * whose end, by pause or finish, reveals and starts the connected animation. stopConnect plays a
 * stop animation; when it ends, the caller's block runs and the idle image returns. connectingJob
 * is the shared handle that lets both later calls cancel a still-pending swap.
 */
package com.zenbenia.logic.main.conn_anim

import android.content.Context
import android.util.AttributeSet

import com.zenbenia.logic.R
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGACallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LionConnectStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConnectAnimInterface(context, attrs, defStyleAttr) {

    /**
     * Pending delayed swap from showConnecting; cancelled by showConnected and stopConnect so it
     * cannot show the connecting animation over theirs.
     */
    private var connectingJob: Job? = null

    init {
        inflate(context, 2131427495, this)
        // Children may draw beyond this view's bounds.
        this.clipChildren = false
        setConnectState(0)
    }

    override fun stopConnectedAnim() {
        findViewById<SVGAImageView>(R.id.connectedAnim).stopAnimation(false)
    }

    override fun stopConnectingAnim() {
        findViewById<SVGAImageView>(R.id.connectingAnim).stopAnimation(false)
    }

    override fun showConnected() {
        // Cancels the delayed swap so it can't reveal the connecting animation after it is hidden
        // here.
        connectingJob?.cancel()
        findViewById<SVGAImageView>(R.id.connectingAnim).visibility = GONE
        findViewById<SVGAImageView>(R.id.connectedTransAnim).apply {
            // onPause and onFinished do the same hand-off, so the connected animation starts
            // whichever way the transition ends.
            callback = object : SVGACallback {
                override fun onPause() {
                    this@LionConnectStateView.findViewById<SVGAImageView>(R.id.connectedTransAnim).visibility = GONE
                    this@LionConnectStateView.findViewById<SVGAImageView>(R.id.connectedAnim).apply {
                        visibility = VISIBLE
                        startAnimation()
                    }
                }

                override fun onFinished() {
                    this@LionConnectStateView.findViewById<SVGAImageView>(R.id.connectedTransAnim).visibility = GONE
                    this@LionConnectStateView.findViewById<SVGAImageView>(R.id.connectedAnim).apply {
                        visibility = VISIBLE
                        startAnimation()
                    }
                }

                override fun onRepeat() {

                }

                override fun onStep(i: Int, v: Double) {

                }

            }
            visibility = VISIBLE
            startAnimation()
        }
    }

    override fun showConnecting() {
        // setConnectState(1) changes nothing here; showUnconnectedState hides every animation view
        // except the idle image.
        setConnectState(1)
        showUnconnectedState()
        connectingJob?.cancel()
        // The job runs on the main thread so it may touch views, and is kept so later calls can
        // cancel it during the 500 ms delay.
        connectingJob = GlobalScope.launch(Dispatchers.Main) {
            delay(500)
            findViewById<SVGAImageView>(R.id.connectingAnim).apply {
                visibility = VISIBLE
                startAnimation()
            }
            findViewById<SVGAImageView>(R.id.unconnectedImg).apply {
                stopAnimation()
                visibility = GONE
            }
        }
    }

    override fun stopConnect(block: () -> Unit) {
        // Cancels the pending swap and stops and hides the connected animation before the stop
        // animation plays.
        connectingJob?.cancel()
        stopConnectedAnim()
        findViewById<SVGAImageView>(R.id.connectedAnim).visibility = GONE
        findViewById<SVGAImageView>(R.id.stopConnectAnim).apply {
            callback = object : SVGACallback {
                override fun onPause() {
                    // The caller's block runs before the idle image is restored and restarted.
                    block.invoke()
                    this@LionConnectStateView.findViewById<SVGAImageView>(R.id.stopConnectAnim).visibility = GONE
                    showUnconnectedState()
                    this@LionConnectStateView.findViewById<SVGAImageView>(R.id.unconnectedImg).startAnimation()
                }

                override fun onFinished() {
                    block.invoke()
                    this@LionConnectStateView.findViewById<SVGAImageView>(R.id.stopConnectAnim).visibility = GONE
                    showUnconnectedState()
                    this@LionConnectStateView.findViewById<SVGAImageView>(R.id.unconnectedImg).startAnimation()
                }

                override fun onRepeat() {

                }

                override fun onStep(i: Int, v: Double) {

                }

            }
            visibility = VISIBLE
            startAnimation()
        }
    }

    private fun showUnconnectedState() {
        findViewById<SVGAImageView>(R.id.stopConnectAnim).visibility = GONE
        findViewById<SVGAImageView>(R.id.connectingAnim).visibility = GONE
        findViewById<SVGAImageView>(R.id.connectedAnim).visibility = GONE
        findViewById<SVGAImageView>(R.id.connectedTransAnim).visibility = GONE
        findViewById<SVGAImageView>(R.id.unconnectedImg).visibility = VISIBLE
    }

    override fun setConnectState(state: Int) {
        // Only state 0 has an effect; the other states are shown through the show methods.
        if (state == 0) {
            showUnconnectedState()
        }
    }

    override fun shouldSkipHide(): Boolean {
        // Overrides the parent's hook with a constant true.
        return true
    }

}
