package com.lib.browser.parse.analyzer

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView
import androidx.collection.LruCache
import app.browser.core.EventTracker
import app.browser.core.listener.CheckDataListener
import app.browser.core.model.AnalyzeRequest
import app.browser.core.model.AnalyzerInfo
import app.browser.core.script.NetworkUtils
import app.browser.core.script.ScriptLoader
import app.browser.report.ReportConfig
import app.browser.report.ReportConfigImpl
import app.browser.report.Reporter
import app.common.base.util.log.android.LogUtils
import framework.module.service.api.ServiceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal abstract class AbsAnalyzer {

    /**
     * Per-host result of ScriptLoader.fetchInfo; only successful lookups are stored, so a failed
     * host is fetched again next time, and entries are never evicted.
     */
    private val hostCache = HashMap<String, AnalyzerInfo>()
    /**
     * Budget is 204800 UTF-16 chars, not bytes: sizeOf counts value.length, so e.g. two
     * 100000-char scripts fit and a third evicts the least recently used.
     */
    private val jsCache = object : LruCache<String, String>(1024 * 200) {
        override fun sizeOf(key: String, value: String): Int = value.length
    }

    var reportConfig: ReportConfig = ReportConfigImpl()

    suspend fun doAnalyze(
        context: Context,
        webView: WebView,
        request: AnalyzeRequest,
        listener: CheckDataListener?
    ) =
        withContext(Dispatchers.Main) {
            listener?.onCheckDataStart()

            val networkType = NetworkUtils.getNetworkType(context).toString()

            // An empty host is used for reporting only; checkUrl still sees the null host and
            // reports "host_fail".
            val host = request.host() ?: ""
            if (!reportConfig.startReportDisabled()) {
                Reporter.reportStart(this@AbsAnalyzer, host, request, networkType)
            }
            // A null result covers both a missing host and a failed lookup; both fall through to
            // the failure report and onCheckDataFailure below.
            val checkUrlResult = checkUrl(request, networkType)
            if (checkUrlResult != null) {
                Reporter.reportResult(checkUrlResult.key())
                val webSettings = webView.settings
                // An empty userAgent resets the WebView to its default agent instead of setting an
                // empty string.
                if (TextUtils.isEmpty(checkUrlResult.userAgent())) {
                    webSettings.userAgentString = null
                } else {
                    webSettings.userAgentString = checkUrlResult.userAgent()
                }
                val js = requestScript(context, checkUrlResult, request)
                if (js != null) {
                    // The bridge script is evaluated before the analyzer script and the
                    // vid_mate_check() call, which runs only after both are in the page.
                    evaluateJs(webView, "javascript:${ScriptLoader.bridgeScript()}")
                    evaluateJs(webView, "javascript:$js")
                    ServiceManager.getService(EventTracker::class.java)
                        .onEvent("check_can_download", mapOf("url" to request.url()))
                    evaluateJs(webView, "javascript:vid_mate_check();")

                    if (!reportConfig.finishReportDisabled()) {
                        Reporter.reportFinish(this@AbsAnalyzer, host, request, networkType, true)
                    }
                    listener?.onCheckDataFinished()
                    // Returning here keeps the success path from also reaching the failure report
                    // and onCheckDataFailure after the block.
                    return@withContext
                }
            }
            if (!reportConfig.finishReportDisabled()) {
                Reporter.reportFinish(this@AbsAnalyzer, host, request, networkType, false)
            }
            listener?.onCheckDataFailure()
        }

    private suspend fun checkUrl(request: AnalyzeRequest, netType: String): AnalyzerInfo? {
        val host = request.host()
        if (host == null) {
            if (!reportConfig.checkUrlReportDisabled()) {
                Reporter.reportCheckUrl(this@AbsAnalyzer, "", request, "host_fail", netType, "")
            }
            return null
        }
        // A cache hit skips the IO fetch and is reported as "cache_suc" rather than "suc".
        hostCache[host]?.let {
            ServiceManager.getService(EventTracker::class.java)
                .onEvent("url_check", mapOf("host" to host, "result" to "cache_suc"))
            if (!reportConfig.checkUrlReportDisabled()) {
                Reporter.reportCheckUrl(
                    this@AbsAnalyzer,
                    host,
                    request,
                    "cache_suc",
                    netType,
                    it.key()
                )
            }
            return it
        }
        val checkType = withContext(Dispatchers.IO) {
            ScriptLoader.fetchInfo(request.url())
        }

        return if (checkType != null) {
            hostCache[host] = checkType
            ServiceManager.getService(EventTracker::class.java)
                .onEvent("url_check", mapOf("host" to host, "result" to "suc"))
            if (!reportConfig.checkUrlReportDisabled()) {
                Reporter.reportCheckUrl(this@AbsAnalyzer, host, request, "suc", netType, checkType.key())
            }
            checkType
        } else {
            ServiceManager.getService(EventTracker::class.java)
                .onEvent("url_check", mapOf("host" to host, "result" to "fail"))
            if (!reportConfig.checkUrlReportDisabled()) {
                Reporter.reportCheckUrl(this@AbsAnalyzer, host, request, "fail", netType, "")
            }
            null
        }
    }

    fun evaluateJs(webView: WebView, js: String) {
        // evaluateJavascript exists from KITKAT on and is used only for "javascript:"-prefixed
        // code; anything else goes through loadUrl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && js.startsWith("javascript:")) {
            webView.evaluateJavascript(js, null)
        } else {
            webView.loadUrl(js)
        }
    }

    private suspend fun requestScript(
        context: Context,
        checkTypeInfo: AnalyzerInfo,
        request: AnalyzeRequest
    ): String? {
        val host = request.host() ?: ""
        val networkType = NetworkUtils.getNetworkType(context).toString()
        // An unsupported type is rejected before any cache lookup or load, so it is never cached.
        if (!checkTypeInfo.isSupported()) {
            LogUtils.e("AbsAnalyzer", "not support checktype=${checkTypeInfo.key()}")
            if (!reportConfig.scriptReportDisabled()) {
                Reporter.reportScript(this@AbsAnalyzer, host, request, "not_support", networkType, checkTypeInfo.key())
            }
            return null
        }
        val cache = jsCache.get(checkTypeInfo.key())
        // An empty cached string counts as a miss and triggers a fresh load.
        if (!cache.isNullOrEmpty()) {
            ServiceManager.getService(EventTracker::class.java).onEvent(
                "get_analyze_script",
                mapOf("type" to checkTypeInfo.key(), "result" to "cache_suc")
            )
            if (!reportConfig.scriptReportDisabled()) {
                Reporter.reportScript(
                    this@AbsAnalyzer,
                    host,
                    request,
                    "cache_suc",
                    networkType,
                    checkTypeInfo.key()
                )
            }
            return cache
        }
        val js = withContext(Dispatchers.IO) {
            ScriptLoader.loadScript(context, checkTypeInfo)
        }
        // Null and empty scripts are both failures and are not cached, so the next call retries
        // the load.
        if (!js.isNullOrEmpty()) {
            jsCache.put(checkTypeInfo.key(), js)
            ServiceManager.getService(EventTracker::class.java).onEvent(
                "get_analyze_script",
                mapOf("type" to checkTypeInfo.key(), "result" to "suc")
            )
            if (!reportConfig.scriptReportDisabled()) {
                Reporter.reportScript(this@AbsAnalyzer, host, request, "suc", networkType, checkTypeInfo.key())
            }
            return js
        } else {
            ServiceManager.getService(EventTracker::class.java)
                .onEvent("get_analyze_script", mapOf("type" to checkTypeInfo.key(), "result" to "fail"))
            if (!reportConfig.scriptReportDisabled()) {
                Reporter.reportScript(this@AbsAnalyzer, host, request, "fail", networkType, checkTypeInfo.key())
            }
        }
        return null
    }
}
