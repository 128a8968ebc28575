/*
 * Shows a URL given through intent extras in a full-screen WebView, with a floating home/close
 * control bar and a progress strip. launch builds the intent, and onCreate reads the extras; only
 * when a URL is present does it set up the control bar and then the WebView. One touch listener,
 * shared by the bar and its two buttons, tells drags from taps, moves the bar through its margins,
 * and fades it through a delayed coroutine. onResume and onPause add each visible span to
 * totalTime, which onDestroy reports as an event.
 */
package com.zenbenia.logic.main

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.lifecycle.lifecycleScope

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import app.bunny.ad.InterstitialAdManager
import app.event.EventTracker

import app.common.util.DensityUtil
import com.zenbenia.logic.utils.DisplayUtils

import com.zenbenia.logic.R
import com.zenbenia.logic.VpnApplication
import com.zenbenia.logic.main.model.ConnectModel
import com.zenbenia.logic.main.model.isConnected
import com.free.vpn.library.base.BaseActivity

class WebviewActivity : BaseActivity(R.layout.activity_webview) {
    companion object {
        private const val KEY_URL = "web_url"
        private const val KEY_FULLSCREEN = "web_fullscreen"

        /**
         * The intent starts from the application context rather than an activity, so
         * FLAG_ACTIVITY_NEW_TASK is required for startActivity to accept it.
         */
        fun launch(url: String, fullScreen: Boolean) {
            val context = VpnApplication.getApplication()
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra(KEY_URL, url)
            intent.putExtra(KEY_FULLSCREEN, fullScreen)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    /**
     * Times are in milliseconds. For example, a resume at 1000 followed by a pause at 4000 adds
     * 3000 to totalTime.
     */
    private var lastTime = 0L
    private var totalTime = 0L

    private var mUrl: String? = null
    private var mFullScreen = true

    private var downX = 0f
    private var downY = 0f
    /**
     * Set once a pointer moves more than 5 px from its down point, and cleared on up or cancel.
     */
    private var canMoveCtrl = false
    private var alphaJob: Job? = null

    /**
     * It returns true for every event, so the views' normal click handling never sees the gesture,
     * and clicks are delivered by hand on ACTION_UP.
     */
    private val touchListener by lazy {
        object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.rawX
                        downY = event.rawY
                        // Cancelling the pending fade keeps the bar fully opaque while it is
                        // touched.
                        alphaJob?.cancel()
                        this@WebviewActivity.findViewById<LinearLayout>(R.id.webCtrl).alpha =
                            1.0f
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (canMoveCtrl) {
                            // The margins follow the finger with fixed pixel offsets. For example,
                            // rawX 400 and rawY 300 give a start margin of 300 and a top margin of
                            // 230.
                            layoutCtrlPosition(event.rawX.toInt() - 100, event.rawY.toInt() - 70)
                        } else if (abs(event.rawX - downX) > 5 || abs(event.rawY - downY) > 5) {
                            canMoveCtrl = true
                        }
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // Without a drag the gesture counts as a tap, so performClick runs the
                        // click listener of the touched view, such as webHome or webClose.
                        if (!canMoveCtrl) {
                            v.performClick()
                        }
                        canMoveCtrl = false
                        makeCtrlAlpha()
                    }
                }
                return true
            }
        }
    }

    /**
     * The bar starts at start margin 0 and 16 dp from the top, and it dims after the fade delay
     * unless it is touched first.
     */
    private fun initCtrlView() {
        makeCtrlAlpha()
        layoutCtrlPosition(0, DensityUtil.dpToPx(VpnApplication.getApplication(), 16.0f).toInt())

        findViewById<LinearLayout>(R.id.webCtrl).setOnTouchListener(touchListener)
        findViewById<ImageView>(R.id.webHome).apply {
            setOnTouchListener(touchListener)
            setOnClickListener {
                // This reloads the URL the activity was launched with, not the current page.
                // onCreate only calls initCtrlView when mUrl is not null.
                this@WebviewActivity.findViewById<WebView>(R.id.webview).loadUrl(mUrl!!)
            }
        }
        findViewById<ImageView>(R.id.webClose).apply {
            setOnTouchListener(touchListener)
            setOnClickListener {
                finish()
            }
        }
    }

    /**
     * post defers the change until the view can run queued work. The bar's parent must use
     * FrameLayout params, or the cast throws.
     */
    private fun layoutCtrlPosition(x: Int, y: Int) {
        findViewById<LinearLayout>(R.id.webCtrl).post {
            val layout = findViewById<LinearLayout>(R.id.webCtrl)
            val lp = layout.layoutParams as FrameLayout.LayoutParams
            lp.marginStart = x
            lp.topMargin = y
            layout.layoutParams = lp
            layout.requestLayout()
        }
    }

    private fun makeCtrlAlpha() {
        // After 1.2 s the bar dims to 0.4 alpha. Only the latest job is kept in alphaJob for
        // ACTION_DOWN to cancel, and lifecycleScope cancels it when the activity is destroyed.
        alphaJob = lifecycleScope.launch {
            delay(1200)
            findViewById<LinearLayout>(R.id.webCtrl).alpha = 0.4f
        }
    }


    /**
     * Initialize WebView: configure its settings and clients, then load the url
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView() {
        findViewById<WebView>(R.id.webview).apply {
            settings.apply {
                javaScriptEnabled = true  // Enable JavaScript

                domStorageEnabled = true  // Enable DOM storage API

                databaseEnabled = true //Enable database

                // Handle mixed content (HTTPS pages containing HTTP resources)
                // Set the WebView to MIXED_CONTENT_COMPATIBILITY_MODE, so passive HTTP resources such as images still load on HTTPS pages, while active HTTP content such as scripts is blocked.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

                useWideViewPort = true

                //LoadWithOverviewMode is set according to the WebView content width
                loadWithOverviewMode = true

                //Set the zoom-able ability, but the setBuiltInZoomControls setting must be turned on to be effective.
                setSupportZoom(true)

                // Enable the built-in zoom mechanisms
                builtInZoomControls = true

                // Hide the original scaling control
                displayZoomControls = false
            }

            webViewClient = object : WebViewClient() {

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    // The event is logged on the main dispatcher each time the client reports a
                    // finished page.
                    lifecycleScope.launch(Dispatchers.Main) {
                        EventTracker.logEvent("deri_webview_show")
                    }
                }
            }

            // The screen width is read once, and the strip's width scales with progress. For
            // example, 45 on a 1080 px screen gives 486 px.
            val screenWidth = DisplayUtils.getScreenWidth(this@WebviewActivity)
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    val lp = this@WebviewActivity.findViewById<LinearLayout>(R.id.lyWebProgress).layoutParams
                    lp.width = screenWidth * newProgress / 100
                    this@WebviewActivity.findViewById<LinearLayout>(R.id.lyWebProgress).layoutParams = lp
                    // The strip hides at 100 and reappears on any lower value, so a later
                    // navigation shows it again.
                    if (newProgress == 100) {
                        this@WebviewActivity.findViewById<LinearLayout>(R.id.lyWebProgress).visibility = View.GONE
                    } else {
                        this@WebviewActivity.findViewById<LinearLayout>(R.id.lyWebProgress).visibility = View.VISIBLE
                    }
                }
            }

            // onCreate calls this only after checking that mUrl is not null.
            loadUrl(mUrl!!)
        }
    }

    /**
     * Navigate back inside the WebView when possible; otherwise handle the home ad and close the page.
     */
    override fun onBackPressed() {
        // In-page history is used up first, and the ad flow and close happen only when no back
        // entry remains.
        if (findViewById<WebView>(R.id.webview).canGoBack()) {
            findViewById<WebView>(R.id.webview).goBack()
        } else {
            val appOpenAdManage = InterstitialAdManager.instance
            appOpenAdManage.prepareInterstitialAd("home_int", null)
            if (ConnectModel.instance.state.isConnected()) {
                appOpenAdManage.showInterstitialAd("home_int")
            }
            super.onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // A throw from super.onCreate or from setting the immersive flags is logged, and execution
        // still goes on to read the extras.
        try {
            super.onCreate(savedInstanceState)

            // Set to full screen
            this.window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        } catch (e: Throwable) {
            log("onCreate error", e, false)
        }

        intent.apply {
            mUrl = getStringExtra(KEY_URL)
            mFullScreen = getBooleanExtra(KEY_FULLSCREEN, true)
        }

        // With no URL extra, neither the control bar listeners nor the WebView are set up.
        if (mUrl != null) {
            initCtrlView()
            initWebView()
        }
    }

    override fun onDestroy() {
        try {
            // The WebView is destroyed before super.onDestroy, and a failure is logged so that
            // super still runs.
            findViewById<WebView>(R.id.webview).destroy()
        } catch (e: Throwable) {
            logException(e)
        }
        super.onDestroy()
        // onPause runs before onDestroy, so the last visible span is already included in
        // totalTime.
        EventTracker.logEvent(
            "deri_webview_on_time",
            "status" to totalTime.toString()
        )
    }

    override fun onPause() {
        super.onPause()
        totalTime += System.currentTimeMillis() - lastTime
    }

    override fun onResume() {
        super.onResume()
        lastTime = System.currentTimeMillis()
    }
}
