/*
 * Shows a web page in the activity_webview layout. initViews sets up the wbPrivacy WebView for
 * JavaScript, wide-viewport fitting and pinch zoom without on-screen zoom buttons, then loads an
 * address built by WebPageAddress.of. A WebChromeClient grows the lyWebProgress bar across the
 * screen as the page loads and hides it when loading completes. onCreate logs any failure from the
 * base setup instead of letting it propagate. onDestroy destroys the WebView before the base
 * teardown runs.
 */
package com.zenbenia.logic.main

import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import com.zenbenia.logic.R
import com.zenbenia.logic.utils.DisplayUtils
import com.free.vpn.library.base.BaseActivity

class PaymentProblemsActivity : BaseActivity(R.layout.activity_webview) {

    override fun initViews() {
        setActionBar(R.string.privacy_policy)
        findViewById<WebView>(R.id.wbPrivacy).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.wbPrivacy).settings.useWideViewPort = true
        findViewById<WebView>(R.id.wbPrivacy).settings.loadWithOverviewMode = true
        findViewById<WebView>(R.id.wbPrivacy).settings.setSupportZoom(true)
        findViewById<WebView>(R.id.wbPrivacy).settings.builtInZoomControls = true
        findViewById<WebView>(R.id.wbPrivacy).settings.displayZoomControls = false
        findViewById<WebView>(R.id.wbPrivacy).webViewClient = BlankWebViewClient()
        // Read once and captured by the progress callback, not measured again on each update.
        val screenWidth = DisplayUtils.getScreenWidth(this)
        findViewById<WebView>(R.id.wbPrivacy).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                val params = findViewById<LinearLayout>(R.id.lyWebProgress).layoutParams
                // Multiplying before dividing keeps integer division from dropping to zero: on a
                // 1080-pixel screen, 40% progress gives 1080 * 40 / 100 = 432 pixels.
                params.width = screenWidth * newProgress / 100
                findViewById<LinearLayout>(R.id.lyWebProgress).layoutParams = params
                // At 100 the bar is removed from layout; any later lower value, as when a new load
                // starts, makes it visible again.
                if (newProgress == 100) {
                    findViewById<LinearLayout>(R.id.lyWebProgress).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.lyWebProgress).visibility = View.VISIBLE
                }
            }
        }
        findViewById<WebView>(R.id.wbPrivacy).loadUrl(WebPageAddress.of(this, "https://payhelp.example/payments-problems.html"))
    }

    /**
     * A throw from the base onCreate is logged and not rethrown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
        } catch (ex: Throwable) {
            log("onCreate error", ex)
        }
    }


    override fun onDestroy() {
        try {
            // The WebView is destroyed before super.onDestroy, and a failure here is only logged
            // so the base teardown still runs.
            findViewById<WebView>(R.id.wbPrivacy).destroy()
        } catch (ex: Throwable) {
            logException(ex)
        }
        super.onDestroy()
    }

}
