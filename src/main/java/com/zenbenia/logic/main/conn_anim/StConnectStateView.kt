/*
 * Drives a connection-status indicator made of stacked SVGA animation layers, moving between the
 * unconnected, connecting, connected and stopping visuals. Each transition is chained through
 * SVGACallback handlers that call swapAnim, so the end of one clip hides it and starts the next.
 * startConnectingAnim wires its chain inside a main-thread coroutine kept in connectingJob, and
 * showConnected and stopConnect cancel that job before starting their own chains. showAllViews is
 * the shared reset point, used at construction, at the start of connecting and after stopping.
 */
package com.zenbenia.logic.main.conn_anim

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.zenbenia.logic.R
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StConnectStateView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConnectAnimInterface(context, attributeSet, defStyleAttr) {
    /**
     * Holds the pending connecting coroutine. Cancelling it while its 360 ms delay is still
     * running stops the unconnected-to-connecting chain from being wired and started.
     */
    private var connectingJob: Job? = null

    init {
        // Inflates the layout children into this FrameLayout, and every findViewById below depends
        // on them. This must run before setConnectState, which looks them up.
        FrameLayout.inflate(context, 2131427508, this)
        // Lets the animation children draw outside their own bounds instead of being clipped by
        // this container.
        clipChildren = false
        // State 0 starts the view with every layer visible and the stoppable layers halted,
        // through showAllViews.
        setConnectState(0)
    }

    override fun stopConnectedAnim() = findViewById<SVGAImageView>(R.id.connectedAnim).stopAnimation(false)

    override fun stopConnectingAnim() = findViewById<SVGAImageView>(R.id.connectingAnim).stopAnimation(false)

    /**
     * Hides the unconnected and connecting layers right away and starts the connected chain one
     * second later. Each call posts its own delayed callback, so calling it twice runs
     * showConnected twice.
     */
    override fun reset() {
        findViewById<SVGAImageView>(R.id.unconnectedAnim).visibility = View.GONE
        findViewById<ImageView>(R.id.unconnectedImg).visibility = View.GONE
        findViewById<SVGAImageView>(R.id.connectingAnim).visibility = View.GONE
        findViewById<SVGAImageView>(R.id.connectingTransAnim).visibility = View.GONE
        postDelayed({
            showConnected()
        }, 1000L)
    }

    override fun showConnected() {
        // Stops a connecting chain that is still waiting on its delay, so it cannot start over the
        // connected animation.
        connectingJob?.cancel()
        findViewById<SVGAImageView>(R.id.connectingAnim).visibility = View.GONE
        // The transition clip hands off to connectedAnim when it finishes, repeats or is paused.
        // The callback is set before startAnimation so the first event is caught.
        findViewById<SVGAImageView>(R.id.connectedTransAnim).run {
            setCallback(object : SVGACallback {
                override fun onFinished() = swapAnim(
                    this@StConnectStateView.findViewById(R.id.connectedTransAnim),
                    this@StConnectStateView.findViewById(R.id.connectedAnim)
                )

                override fun onRepeat() = swapAnim(
                    this@StConnectStateView.findViewById(R.id.connectedTransAnim),
                    this@StConnectStateView.findViewById(R.id.connectedAnim)
                )

                override fun onPause() = swapAnim(
                    this@StConnectStateView.findViewById(R.id.connectedTransAnim),
                    this@StConnectStateView.findViewById(R.id.connectedAnim)
                )

                override fun onStep(frame: Int, percentage: Double) = Unit
            })
            visibility = View.VISIBLE
            startAnimation()
        }
    }

    override fun startConnectingAnim() {
        // Only state 0 changes anything in setConnectState, so passing 1 has no visible effect
        // here. The reset comes from showAllViews on the next line.
        setConnectState(1)
        showAllViews()
        connectingJob?.cancel()
        // Replaces any earlier job, so repeated calls leave only the latest chain pending.
        connectingJob = GlobalScope.launch(Dispatchers.Main) {
            delay(360)
            // Chain: unconnected -> connecting transition -> connecting loop
            findViewById<SVGAImageView>(R.id.unconnectedAnim).run {
                setCallback(object : SVGACallback {
                    override fun onFinished() = swapAnim(
                        this@StConnectStateView.findViewById(R.id.unconnectedAnim),
                        this@StConnectStateView.findViewById(R.id.connectingTransAnim)
                    )

                    override fun onRepeat() = swapAnim(
                        this@StConnectStateView.findViewById(R.id.unconnectedAnim),
                        this@StConnectStateView.findViewById(R.id.connectingTransAnim)
                    )

                    override fun onPause() = swapAnim(
                        this@StConnectStateView.findViewById(R.id.unconnectedAnim),
                        this@StConnectStateView.findViewById(R.id.connectingTransAnim)
                    )

                    override fun onStep(frame: Int, percentage: Double) = Unit
                })
            }
            // Second link in the chain: when the connecting transition ends, repeats or is paused,
            // it hands off to connectingAnim.
            findViewById<SVGAImageView>(R.id.connectingTransAnim).run {
                setCallback(object : SVGACallback {
                    override fun onFinished() = swapAnim(
                        this@StConnectStateView.findViewById(R.id.connectingTransAnim),
                        this@StConnectStateView.findViewById(R.id.connectingAnim)
                    )

                    override fun onRepeat() = swapAnim(
                        this@StConnectStateView.findViewById(R.id.connectingTransAnim),
                        this@StConnectStateView.findViewById(R.id.connectingAnim)
                    )

                    override fun onPause() = swapAnim(
                        this@StConnectStateView.findViewById(R.id.connectingTransAnim),
                        this@StConnectStateView.findViewById(R.id.connectingAnim)
                    )

                    override fun onStep(frame: Int, percentage: Double) = Unit
                })
            }
            // Starts the chain by hiding the static image and playing unconnectedAnim. Its
            // callback then starts connectingTransAnim, which in turn starts connectingAnim.
            swapAnim(findViewById(R.id.unconnectedImg), findViewById(R.id.unconnectedAnim))
        }
    }

    /**
     * Plays stopConnectAnim in place of the connected layer. When it finishes or is paused, it
     * runs block, hides itself, restarts unconnectedAnim and resets the layers.
     */
    override fun stopConnect(block: () -> Unit) {
        connectingJob?.cancel()
        stopConnectedAnim()
        findViewById<SVGAImageView>(R.id.connectedAnim).visibility = View.GONE
        findViewById<SVGAImageView>(R.id.stopConnectAnim).run {
            visibility = View.VISIBLE
            startAnimation()
            setCallback(object : SVGACallback {
                override fun onStep(frame: Int, percentage: Double) = Unit
                override fun onFinished() {
                    // Both onFinished and onPause run block, so each of those events from this
                    // clip invokes it again.
                    block.invoke()
                    visibility = View.GONE
                    this@StConnectStateView.findViewById<SVGAImageView>(R.id.unconnectedAnim).startAnimation()
                    showAllViews()
                }

                override fun onPause() {
                    block.invoke()
                    visibility = View.GONE
                    this@StConnectStateView.findViewById<SVGAImageView>(R.id.unconnectedAnim).startAnimation()
                    showAllViews()
                }

                override fun onRepeat() = Unit
            })
        }
    }

    // Hides the given view and plays the animation in its place
    private fun swapAnim(view: View, anim: SVGAImageView) {
        view.visibility = View.GONE
        anim.visibility = View.VISIBLE
        anim.startAnimation()
    }

    /**
     * Makes every layer visible and halts the five stoppable SVGA layers. unconnectedAnim and
     * unconnectedImg are only made visible, so a running unconnected animation keeps playing.
     */
    private fun showAllViews() {
        findViewById<SVGAImageView>(R.id.stopConnectAnim).run {
            visibility = View.VISIBLE
            stopAnimation(false)
        }
        findViewById<SVGAImageView>(R.id.connectingAnim).run {
            visibility = View.VISIBLE
            stopAnimation(false)
        }
        findViewById<SVGAImageView>(R.id.connectingTransAnim).run {
            visibility = View.VISIBLE
            stopAnimation(false)
        }
        findViewById<SVGAImageView>(R.id.connectedAnim).run {
            visibility = View.VISIBLE
            stopAnimation(false)
        }
        findViewById<SVGAImageView>(R.id.connectedTransAnim).run {
            visibility = View.VISIBLE
            stopAnimation(false)
        }
        findViewById<SVGAImageView>(R.id.unconnectedAnim).run {
            visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.unconnectedImg).run {
            visibility = View.VISIBLE
        }
    }

    /**
     * Any value other than 0 leaves the views unchanged.
     */
    override fun setConnectState(state: Int) {
        if (state == 0) showAllViews()
    }

    /**
     * Always returns true, whatever state the animations are in.
     */
    override fun shouldSkipHide(): Boolean = true
}
