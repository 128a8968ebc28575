/*
 * Shows connection status with four SVGAImageView layers: an unconnected image, a connecting
 * animation, a connected animation and a stop animation. startConnectingAnim shows the connecting
 * layer after a 500 ms delay, in a main-thread coroutine held in connectingJob. showConnected and
 * stopConnect cancel that job before they swap layers. stopConnect shows the stop layer and hands
 * the caller's block to that player's callback, which runs the block and then returns to the
 * unconnected layer.
 */
package com.zenbenia.logic.main.conn_anim

import android.content.Context
import android.util.AttributeSet
import android.view.View
import bkck.bkct.bkcg.bkch
import com.zenbenia.logic.R
import com.opensource.svgaplayer.SVGAImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OrionConnectStateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConnectAnimInterface(context, attrs, defStyleAttr) {

    override fun shouldSkipHide(): Boolean {
        return true
    }

    private var viewCache: HashMap<Int, View>? = null
    /**
     * Pending delayed switch to the connecting layer; null until startConnectingAnim first runs.
     */
    private var connectingJob: Job? = null
    /**
     * Calls bkcB(false) on the connected layer only; the layer's visibility is left unchanged.
     */
    override fun stopConnectedAnim() {
        (findCachedView(R.id.connectedAnim) as SVGAImageView).bkcB(false)
    }

    override fun stopConnectingAnim() {
        (findCachedView(R.id.connectingAnim) as SVGAImageView).bkcB(false)
    }

    override fun showConnected() {
        // Cancels the pending job, so its delayed body cannot bring the connecting layer back
        // after the connected one is shown.
        connectingJob?.cancel()
        (findCachedView(R.id.connectingAnim) as SVGAImageView).visibility = View.GONE
        (findCachedView(R.id.connectedAnim) as SVGAImageView).visibility = View.VISIBLE
        (findCachedView(R.id.connectedAnim) as SVGAImageView).bkcy()
    }

    override fun startConnectingAnim() {
        setConnectState(1)
        // The coroutine is not tied to this view; a new call, showConnected and stopConnect
        // cancel it before its 500 ms delay ends.
        connectingJob?.cancel()
        // Dispatchers.Main keeps the view changes on the UI thread. delay is a cancellable
        // suspension point, so a cancel within the 500 ms stops the body from running.
        connectingJob = GlobalScope.launch(Dispatchers.Main) {
            delay(500)
            // Hides the stop, connecting and connected layers first; the next lines then swap the
            // unconnected image for the connecting one.
            showUnconnectedState()
            (findCachedView(R.id.connectingAnim) as SVGAImageView).visibility = View.VISIBLE
            (findCachedView(R.id.connectingAnim) as SVGAImageView).bkcy()
            (findCachedView(R.id.unconnectedImg) as SVGAImageView).visibility = View.GONE
        }
    }


    override fun stopConnect(block: () -> Unit) {
        connectingJob?.cancel()
        stopConnectedAnim()
        (findCachedView(R.id.connectedAnim) as SVGAImageView).visibility = View.GONE
        (findCachedView(R.id.stopConnectAnim) as SVGAImageView).apply {
            // bkcg and onPause run the same steps: the caller's block first, then the stop layer
            // is hidden and the unconnected layer is shown and given bkcy.
            callback = object : bkch {
                override fun bkcg() {
                    block.invoke()
                    // 停止动画之后，更新 ui
                    (findCachedView(R.id.stopConnectAnim) as SVGAImageView).visibility = View.GONE
                    showUnconnectedState()
                    (findCachedView(R.id.unconnectedImg) as SVGAImageView).bkcy()
                }

                override fun onPause() {
                    block.invoke()
                    // 停止动画之后，更新 ui
                    (findCachedView(R.id.stopConnectAnim) as SVGAImageView).visibility = View.GONE
                    showUnconnectedState()
                    (findCachedView(R.id.unconnectedImg) as SVGAImageView).bkcy()
                }

                override fun bkci() {
                }

                override fun bkch(frame: Int, percentage: Double) {
                }

            }
        }.visibility = View.VISIBLE
        (findCachedView(R.id.stopConnectAnim) as SVGAImageView).bkcy()
    }

    /**
     * Hides the stop, connecting and connected layers and shows the unconnected image.
     */
    fun showUnconnectedState() {
        (findCachedView(R.id.stopConnectAnim) as SVGAImageView).visibility = View.GONE
        (findCachedView(R.id.connectingAnim) as SVGAImageView).visibility = View.GONE
        (findCachedView(R.id.connectedAnim) as SVGAImageView).visibility = View.GONE
        (findCachedView(R.id.unconnectedImg) as SVGAImageView).visibility = View.VISIBLE
    }


    /**
     * Each id goes to findViewById only on its first lookup and is then served from the map.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        return viewCache?.get(id) ?: findViewById<View>(id)
            .also { viewCache?.put(id, it) }
    }

    /**
     * Only state 0 changes the views. The 1 passed by startConnectingAnim does nothing here,
     * because that swap waits for the coroutine.
     */
    override fun setConnectState(state: Int) {
        //0:未连接
        //1:连接中
        val isInited = state == 0
        if (isInited) {
            showUnconnectedState()
        }
    }


    /**
     * Inflates the layout into this view, then applies state 0, so the unconnected image starts
     * out as the only visible layer.
     */
    init {
        // layout resource id
        inflate(context, 2131427499, this)
        setClipChildren(false)
        this.setConnectState(0)
    }

}
