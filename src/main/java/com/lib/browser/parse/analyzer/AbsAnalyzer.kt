/*
 * Runs a page-analysis flow on a WebView: it resolves analyzer info for the request's host, loads
 * the matching script, injects it into the page and triggers a check call, logging events at each
 * step. doAnalyze drives the flow on the main dispatcher, calling checkUrl and then requestScript.
 * Each of those reads an in-memory cache before loading on the IO dispatcher. Both caches belong
 * to the instance, so results carry over between calls on the same analyzer. The listener gets
 * onCheckDataStart first, then either onCheckDataFinished or onCheckDataFailure.
 */
package com.lib.browser.parse.analyzer

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView
import androidx.collection.LruCache
import app.browser.core.listener.CheckDataListener
import app.browser.core.model.AnalyzeRequest
import app.browser.core.model.AnalyzerInfo
import app.browser.core.script.ScriptLoader
import app.browser.report.ReportConfig
import app.browser.report.ReportConfigImpl
import app.event.EventTracker
import core.logging.library.android.util.AppLogger
import lib.core.utils.net.common.NetworkUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class AbsAnalyzer {

    /**
     * Unbounded map from host to analyzer info. Only non-null lookups are stored, so a host that
     * failed is fetched again on every call.
     */
    private val hostCache = HashMap<String, AnalyzerInfo>()
    /**
     * Bounded by total characters, because sizeOf returns the string length; the limit is 204,800
     * characters. For example, two 150,000-character scripts cannot both stay, and adding the
     * second evicts the least recently used one.
     */
    private val jsCache = object : LruCache<String, String>(1024 * 200) {
        override fun sizeOf(key: String, value: String): Int = value.length
    }

    /**
     * Its flags gate only the analyze_* events. The url_check, get_analyze_script, analyze_result
     * and check_can_download events are logged regardless of these flags.
     */
    var reportConfig: ReportConfig = ReportConfigImpl()

    /**
     * Runs on Dispatchers.Main because the WebView settings and script calls below must happen on
     * the UI thread.
     */
    suspend fun doAnalyze(
        context: Context,
        webView: WebView,
        request: AnalyzeRequest,
        listener: CheckDataListener?
    ) =
        withContext(Dispatchers.Main) {
            listener?.onCheckDataStart()

            val networkType = NetworkUtil.getNetworkType(context)

            // The empty-string fallback is used only for event fields. checkUrl reads
            // request.host() again and fails the flow when it is null.
            val host = request.host() ?: ""
            if (!reportConfig.startReportDisabled()) {
                EventTracker.logEvent("analyze_start", "host" to host, "net" to networkType)
            }
            val checkUrlResult = checkUrl(request, networkType)
            if (checkUrlResult != null) {
                EventTracker.logEvent("analyze_result", "type" to checkUrlResult.key())
                val webSettings = webView.settings
                // An empty user agent is set to null, which restores the WebView's default user
                // agent instead of leaving the previous page's value.
                if (TextUtils.isEmpty(checkUrlResult.userAgent())) {
                    webSettings.userAgentString = null
                } else {
                    webSettings.userAgentString = checkUrlResult.userAgent()
                }
                // This is null when the check type is unsupported or the script loads empty.
                // Either case falls through to the failure path below.
                val js = requestScript(context, checkUrlResult, request)
                if (js != null) {
                    // The bridge script goes first, then the fetched script, and the check call
                    // goes last, so the call is submitted after both scripts.
                    evaluateJs(webView, "javascript:${ScriptLoader.bridgeScript()}")
                    evaluateJs(webView, "javascript:$js")
                    EventTracker.logEvent("check_can_download", "url" to request.url())
                    evaluateJs(webView, "javascript:vid_mate_check();")

                    if (!reportConfig.finishReportDisabled()) {
                        EventTracker.logEvent("analyze_finish", "host" to host, "net" to networkType, "result" to true)
                    }
                    listener?.onCheckDataFinished()
                    // The early return makes sure the failure event and callback below run only
                    // when no script was injected.
                    return@withContext
                }
            }
            if (!reportConfig.finishReportDisabled()) {
                EventTracker.logEvent("analyze_finish", "host" to host, "net" to networkType, "result" to false)
            }
            listener?.onCheckDataFailure()
        }

    /**
     * Returns null for a missing host or a failed fetch. A cache hit returns at once without
     * network work.
     */
    private suspend fun checkUrl(request: AnalyzeRequest, netType: String): AnalyzerInfo? {
        val host = request.host()
        if (host == null) {
            if (!reportConfig.checkUrlReportDisabled()) {
                EventTracker.logEvent("analyze_check_url", "host" to "", "result" to "host_fail", "net" to netType, "type" to "")
            }
            return null
        }
        hostCache[host]?.let {
            EventTracker.logEvent("url_check", "host" to host, "result" to "cache_suc")
            if (!reportConfig.checkUrlReportDisabled()) {
                EventTracker.logEvent("analyze_check_url", "host" to host, "result" to "cache_suc", "net" to netType, "type" to it.key())
            }
            return it
        }
        // The fetch runs on IO. The cache read and write stay outside this block, so they run on
        // the caller's dispatcher.
        val checkType = withContext(Dispatchers.IO) {
            ScriptLoader.fetchInfo(request.url())
        }

        return if (checkType != null) {
            hostCache[host] = checkType
            EventTracker.logEvent("url_check", "host" to host, "result" to "suc")
            if (!reportConfig.checkUrlReportDisabled()) {
                EventTracker.logEvent("analyze_check_url", "host" to host, "result" to "suc", "net" to netType, "type" to checkType.key())
            }
            checkType
        } else {
            EventTracker.logEvent("url_check", "host" to host, "result" to "fail")
            if (!reportConfig.checkUrlReportDisabled()) {
                EventTracker.logEvent("analyze_check_url", "host" to host, "result" to "fail", "net" to netType, "type" to "")
            }
            null
        }
    }

    /**
     * On API 19 and above, a javascript: string goes through evaluateJavascript. Otherwise it is
     * loaded as a URL. Every call in this class passes the prefix.
     */
    fun evaluateJs(webView: WebView, js: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && js.startsWith("javascript:")) {
            webView.evaluateJavascript(js, null)
        } else {
            webView.loadUrl(js)
        }
    }

    /**
     * Scripts are cached by check-type key, not by host, so different hosts that resolve to the
     * same key share one script. An empty script counts as a miss and as a failure.
     */
    private suspend fun requestScript(
        context: Context,
        checkTypeInfo: AnalyzerInfo,
        request: AnalyzeRequest
    ): String? {
        val host = request.host() ?: ""
        // Network type is read again here rather than passed in, so it may differ from the value
        // doAnalyze reported.
        val networkType = NetworkUtil.getNetworkType(context)
        if (!checkTypeInfo.isSupported()) {
            AppLogger.log("AbsAnalyzer", "not support checktype=${checkTypeInfo.key()}")
            if (!reportConfig.scriptReportDisabled()) {
                EventTracker.logEvent("analyze_script", "host" to host, "result" to "not_support", "net" to networkType, "type" to checkTypeInfo.key())
            }
            return null
        }
        val cache = jsCache.get(checkTypeInfo.key())
        if (!cache.isNullOrEmpty()) {
            EventTracker.logEvent("get_analyze_script", "type" to checkTypeInfo.key(), "result" to "cache_suc")
            if (!reportConfig.scriptReportDisabled()) {
                EventTracker.logEvent("analyze_script", "host" to host, "result" to "cache_suc", "net" to networkType, "type" to checkTypeInfo.key())
            }
            return cache
        }
        val js = withContext(Dispatchers.IO) {
            ScriptLoader.loadScript(context, checkTypeInfo)
        }
        if (!js.isNullOrEmpty()) {
            jsCache.put(checkTypeInfo.key(), js)
            EventTracker.logEvent("get_analyze_script", "type" to checkTypeInfo.key(), "result" to "suc")
            if (!reportConfig.scriptReportDisabled()) {
                EventTracker.logEvent("analyze_script", "host" to host, "result" to "suc", "net" to networkType, "type" to checkTypeInfo.key())
            }
            return js
        } else {
            EventTracker.logEvent("get_analyze_script", "type" to checkTypeInfo.key(), "result" to "fail")
            if (!reportConfig.scriptReportDisabled()) {
                EventTracker.logEvent("analyze_script", "host" to host, "result" to "fail", "net" to networkType, "type" to checkTypeInfo.key())
            }
        }
        return null
    }
}
