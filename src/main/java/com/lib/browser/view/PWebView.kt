/*
 * A WebView subclass that applies one fixed set of WebSettings when it is built and passes
 * vertical touch drags to an enclosing nested-scrolling parent. Every nested-scrolling method
 * delegates to a single NestedScrollingChildHelper made in init. onTouchEvent calls them in order:
 * start on ACTION_DOWN; pre-scroll, then super, then scroll on ACTION_MOVE; stop on any other
 * action. mLastY and mNestedOffsetY carry drag state from one event to the next.
 */
package com.lib.browser.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebIconDatabase
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingChildHelper
import kotlin.properties.Delegates

class PWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(
    // On API 21-22 the WebView is created with a fresh configuration context
    if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT && Build.VERSION_CODES.LOLLIPOP_MR1 >= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        context.createConfigurationContext(Configuration()) else context, attrs, defStyleAttr), NestedScrollingChild {

    /**
     * Delegates.notNull throws if read before it is set, so it must be assigned before
     * isNestedScrollingEnabled, whose overridden setter writes through it.
     */
    private var mChildHelper: NestedScrollingChildHelper by Delegates.notNull()

    /**
     * Reused out-arrays for the dispatch calls; only index 1, the y value, is read.
     * mScrollConsumed receives the parent's consumed distance, and mScrollOffset receives how far
     * this view moved in its window.
     */
    private val mScrollOffset = IntArray(2)
    private val mScrollConsumed = IntArray(2)
    /**
     * Total window shift of this view during the current gesture, reset on ACTION_DOWN. It is
     * added to each event so super sees steady coordinates while the view moves.
     */
    private var mNestedOffsetY: Int by Delegates.notNull()
    /**
     * Y of the previous event in view coordinates, corrected by any window shift caused by the
     * parent.
     */
    private var mLastY: Int by Delegates.notNull()

    init {
        mChildHelper = NestedScrollingChildHelper(this)
        isNestedScrollingEnabled = true

        isFocusable = true
        isFocusableInTouchMode = true
        setBackgroundColor(Color.TRANSPARENT)

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // Favicons are stored in the app-private "icons" directory; from API 18 the icon database
        // is gone (WebView hands icons to onReceivedIcon itself) and has no provider to open.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            WebIconDatabase.getInstance().open(context.getDir("icons", Context.MODE_PRIVATE).path)
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // Lets the page load some insecure subresources, such as images, on a secure page.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        settings.run {
            javaScriptCanOpenWindowsAutomatically = true
            blockNetworkImage = false
            domStorageEnabled = true
            databaseEnabled = true
            allowFileAccess = true
            builtInZoomControls = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            useWideViewPort = true
            loadWithOverviewMode = true
            displayZoomControls = false
            textZoom = 100
        }
    }

    fun destroyWebview() {
        // Replaces the page with empty HTML before stopping, so the old document is unloaded
        // first.
        loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        stopLoading()
        // The parent is cast to ViewGroup. The view is detached before destroy(), and it cannot be
        // used after destroy().
        parent?.run {
            (this as ViewGroup).removeView(this@PWebView)
        }
        removeAllViews()
        destroy()
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        return mChildHelper.dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow
        )
    }

    // URL of the current history entry; null for inline HTML data pages or on failure
    val curUrl: String?
        get() {
            var curUrl: String? = null
            try {
                // Works on a snapshot of the history list. currentIndex is -1 when there is no
                // history.
                val webBackForwardList = copyBackForwardList()
                val index = webBackForwardList.currentIndex
                if (index >= 0) {
                    val historyItemAtIndex = webBackForwardList.getItemAtIndex(index)
                    val url = historyItemAtIndex.url
                    if (url != null && !url.startsWith("data:text/html")) {
                        curUrl = url
                    }
                }
            } catch (e: Exception) {
                curUrl = null
            }
            return curUrl
        }

    override fun hasNestedScrollingParent(): Boolean {
        return mChildHelper.hasNestedScrollingParent()
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return mChildHelper.isNestedScrollingEnabled
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Works on a copy so the offsets below do not change the caller's event.
        val e = MotionEvent.obtain(ev)
        val action = e.actionMasked
        if (action == MotionEvent.ACTION_DOWN) mNestedOffsetY = 0
        // Read before offsetLocation, so the y value stays in this view's own coordinates.
        val eventY = e.y.toInt()
        e.offsetLocation(0f, mNestedOffsetY.toFloat())
        val result: Boolean
        when (action) {
            MotionEvent.ACTION_MOVE -> {
                // Example: last y 500, now 480, so deltaY is 20. If the parent consumes 8 and the
                // view shifts by -8, deltaY becomes 12 and mLastY becomes 488.
                var deltaY = mLastY - eventY
                mLastY = eventY
                if (dispatchNestedPreScroll(0, deltaY, mScrollConsumed, mScrollOffset)) {
                    deltaY -= mScrollConsumed[1]
                    mLastY = eventY - mScrollOffset[1]
                    e.offsetLocation(0f, -mScrollOffset[1].toFloat())
                    mNestedOffsetY += mScrollOffset[1]
                }
                result = super.onTouchEvent(e)

                // Whatever is left of deltaY is offered to the parent as unconsumed scroll after
                // the WebView has handled the event. Any further window shift is folded into the
                // stored offsets.
                if (dispatchNestedScroll(0, mScrollOffset[1], 0, deltaY, mScrollOffset)) {
                    e.offsetLocation(0f, mScrollOffset[1].toFloat())
                    mNestedOffsetY += mScrollOffset[1]
                    mLastY -= mScrollOffset[1]
                }
            }
            MotionEvent.ACTION_DOWN -> {
                result = super.onTouchEvent(e)
                mLastY = eventY
                // Asks ancestors to take part in vertical nested scrolling for this gesture.
                startNestedScroll(View.SCROLL_AXIS_VERTICAL)
            }
            else -> {
                result = super.onTouchEvent(e)
                // UP, CANCEL and multi-pointer actions all end the nested scroll.
                stopNestedScroll()
            }
        }
        return result
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        mChildHelper.isNestedScrollingEnabled = enabled
    }

    /**
     * Any Throwable from super is dropped, and the call returns without changing the mode.
     */
    override fun setOverScrollMode(overscrollMode: Int) {
        try {
            super.setOverScrollMode(overscrollMode)
        } catch (ignored: Throwable) {
        }
    }

    override fun startNestedScroll(axes: Int): Boolean {
        return mChildHelper.startNestedScroll(axes)
    }

    override fun stopNestedScroll() {
        mChildHelper.stopNestedScroll()
    }
}
