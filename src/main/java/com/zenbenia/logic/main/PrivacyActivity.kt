/*
 * Shows the privacy policy in a WebView with JavaScript and pinch zoom enabled. A bar above the
 * page grows with load progress and disappears at 100%. onCreate and onDestroy wrap the framework
 * calls in try/catch and log failures. The WebView is destroyed before the activity finishes being
 * torn down.
 */
package com.zenbenia.logic.main

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.zenbenia.logic.R
import com.free.vpn.library.base.BaseActivity
import com.zenbenia.logic.utils.DisplayUtils

class PrivacyActivity : BaseActivity(2131427359) {
    override fun initViews() {
        val title = getString(R.string.private_policy)
        setActionBar(title)
        val mWebView = findViewById<WebView>(R.id.wbPrivacy)
        val settings = mWebView.getSettings()
        settings.setJavaScriptEnabled(true)
        // A wide viewport with overview mode scales the page to fit the screen width.
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)
        settings.setSupportZoom(true)
        settings.setBuiltInZoomControls(true)
        // Pinch zoom still works, but the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false)
        val client: WebViewClient = PrivacyWebViewClient()
        // With a WebViewClient set, links in the policy load inside this WebView rather than being
        // handed to another app.
        mWebView.setWebViewClient(client)
        val widthPixels = DisplayUtils.getScreenWidth(this)
        val chromeClient: WebChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView, progress: Int) {
                val myProgressLayoutParams = findViewById<LinearLayout>(R.id.lyWebProgress).getLayoutParams()
                // The bar's width follows progress as a share of the screen width. On a 1080 px
                // screen at 40%, it is 1080 * 40 / 100 = 432 px.
                myProgressLayoutParams.width = widthPixels * progress / 100
                findViewById<LinearLayout>(R.id.lyWebProgress).setLayoutParams(myProgressLayoutParams)
                // The bar hides when loading completes and shows again if a new load reports less
                // than 100.
                if (progress == 100) {
                    findViewById<LinearLayout>(R.id.lyWebProgress).setVisibility(View.GONE)
                } else {
                    findViewById<LinearLayout>(R.id.lyWebProgress).setVisibility(View.VISIBLE)
                }
            }
        }
        mWebView.setWebChromeClient(chromeClient)
        // The address goes through WebPageAddress.of before it is loaded.
        findViewById<WebView>(R.id.wbPrivacy).loadUrl(WebPageAddress.of(this, "http://policy.example/privacy.html"))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // An exception from the base onCreate is logged instead of crashing the screen.
            super.onCreate(savedInstanceState)
        } catch (th: Throwable) {
            log("onCreate error", th)
        }
    }

    override fun onDestroy() {
        try {
            // The WebView is destroyed before super.onDestroy, and any failure is only logged, so
            // the base teardown still runs.
            findViewById<WebView>(R.id.wbPrivacy).destroy()
        } catch (th: Throwable) {
            logException(th)
        }
        super.onDestroy()
    }

    /**
     * Only passes both page events to WebViewClient; its job is to keep navigation inside the
     * WebView.
     */
    class PrivacyWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }
    }
}
