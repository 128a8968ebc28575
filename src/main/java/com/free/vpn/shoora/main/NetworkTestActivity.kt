/*
 * Runs a fixed sequence of connection checks on screen and returns a done-or-fix choice to the
 * caller. initData fills testList in order, and initViews calls startTest. startTest runs each
 * item's suspend check in turn under a 20-second limit and updates that item's row. onTestResult
 * then shows the verdict button and logs an event. connectCheck stores its outcome in
 * checkNetworkSuccess, which serverCheck reads, so the connect item must stay ahead of the server
 * item.
 */
package com.free.vpn.shoora.main

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import base.lib.common.util.ads.AdManager
import base.lib.common.util.network.NetworkUtil
import com.free.vpn.shoora.main.IgnoreErrorHandler
import base.lib.common.util.tools.analytics.EventTracker
import base.vpn.core.server.ServerLatencyTester

import bkcp.bkch.bkdi

import com.free.vpn.bunny.R
import com.free.vpn.library.base.BaseActivity
import com.free.vpn.shoora.main.model.ConnectModel

import java.net.HttpURLConnection
import java.net.URL

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_network_test.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class NetworkTestActivity : BaseActivity(R.layout.activity_network_test) {

    private val connectModel: ConnectModel = ConnectModel.create()
    private val testList: MutableList<TestItem> = mutableListOf()
    /**
     * Set by connectCheck; serverCheck can pass only when this is already true.
     */
    private var checkNetworkSuccess = false
    /**
     * Set by serverCheck and passed to log in checkHost's failure paths.
     */
    private var testServerSuccess = false

    /**
     * Called once after every item has run, with the AND of all their results.
     */
    private fun onTestResult(result: Boolean) {
        btnResult.visibility = View.VISIBLE
        textCheck.visibility = View.GONE
        if (result) {
            layoutSuccess.visibility = View.VISIBLE
            btnResult.text = "OK"
            btnResult.setOnClickListener {
                val intent = Intent()
                intent.putExtra(EXTRA_RESULT, RESULT_DONE)
                // -1 equals Activity.RESULT_OK; the caller's real choice travels in EXTRA_RESULT.
                setResult(-1, intent)
                finish()
            }
        } else {
            layoutFail.visibility = View.VISIBLE
            btnResult.text = "FIX"
            btnResult.setOnClickListener {
                val intent = Intent()
                intent.putExtra(EXTRA_RESULT, RESULT_FIX)
                setResult(-1, intent)
                finish()
            }
        }
        //bi统计-检测完毕
        val sb = StringBuilder()
        // Builds the failed tags, each followed by a semicolon: failing google and facebook gives
        // "google;facebook;", and it stays empty when all pass.
        for (item in testList) {
            if (!item.passed) {
                sb.append(item.tag + ";")
            }
        }
        val value = sb.toString()
        EventTracker.logEvent("connection_check_result", "connection_check", "result" to if (result) "success" else "failed", "check_error" to value)
    }

    private fun startTest() {
        lifecycleScope.launch {
            var result = true
            startTestAnim()
            //连接检测
            for (item in testList) {
                item.layout.visibility = View.VISIBLE
                item.progressBar.visibility = View.VISIBLE
                item.image.visibility = View.GONE
                item.text.setTextColor(resources.getColor(R.color.color_network_test_item))
                // After 20000 ms withTimeoutOrNull cancels the check and yields null, which counts
                // as a fail; the cancellation reaches checkHost's invokeOnCancellation, which
                // drops its connection.
                val testResult = withTimeoutOrNull(20 * 1000L) {
                    item.testBlock()
                } ?: false
                item.text.setTextColor(0xFFAAAAB9.toInt())
                item.progressBar.visibility = View.GONE
                item.image.visibility = View.VISIBLE
                if (testResult) {
                    item.image.setImageResource(R.drawable.ic_select)
                } else {
                    item.image.setImageResource(R.drawable.icon_check_wrong)
                }
                item.passed = testResult
                // The check has already run before the AND, so an earlier failure does not skip
                // later items and every row still gets a mark.
                result = result && testResult
            }
            // Runs inside the launched coroutine, so it happens only after the last item has
            // finished or timed out.
            onTestResult(result)
            stopTestAnim()
        }
    }

    private fun startTestAnim() {
        // Ten turns (3600 degrees) per 6500 ms cycle, about 0.65 s per turn, restarting forever at
        // a constant rate.
        val rotateAnimation = RotateAnimation(
            0f, 360f * 10f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.duration = 6500L
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.repeatMode = Animation.RESTART
        rotateAnimation.interpolator = LinearInterpolator()
        imageCheckAnim.startAnimation(rotateAnimation)
    }

    private fun stopTestAnim() {
        // Also called from onDestroy, so the spinner is stopped even when the screen closes
        // mid-test.
        imageCheckAnim.clearAnimation()
    }

    override fun initData() {
        // Order matters: connect must run before server because serverCheck reads
        // checkNetworkSuccess.
        testList.add(TestItem("connect", layoutConnectAssess, progressBar1, imageResult1, textResult1, ::connectCheck))
        testList.add(TestItem("server", layoutConnectServer, progressBar2, imageResult2, textResult2, ::serverCheck))
        testList.add(TestItem("google", layoutGoogle, progressBar3, imageResult3, textResult3) {
            checkHost("www.google.com")
        })
        testList.add(TestItem("facebook", layoutFacebook, progressBar4, imageResult4, textResult4) {
            checkHost("www.facebook.com")
        })
    }

    override fun initViews() {
        setActionBar("Connection Check")
        startTest()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopTestAnim()
        AdManager.release("test_finish_interstitial")
        AdManager.load("test_finish_interstitial")
    }

    override fun onResume() {
        super.onResume()
        //bi统计-打开检测页
        EventTracker.logScreen("connection_check")
    }

    /**
     * Suspends until a plain HTTP request to host yields any response code. Any status, even an
     * error code, counts as reachable, while an exception counts as a failure.
     */
    suspend fun checkHost(host: String): Boolean = suspendCancellableCoroutine {
        info("check host: $host")
        val urlConnection = try {
            val url = URL("http://$host")
            url.openConnection() as HttpURLConnection
        } catch (t: Throwable) {
            log("check host openConnection fail: $host", t, testServerSuccess)
            it.resume(false) { }
            // Returns right after resuming with false, so no request thread is started.
            return@suspendCancellableCoroutine
        }
        fun disConnect() {
            info("check host($host): disConnect")
            try {
                urlConnection.disconnect()
            } catch (t: Throwable) {
                log("disconnect", t)
            }
        }
        // On cancellation, such as the 20-second timeout, the connection is disconnected.
        it.invokeOnCancellation {
            info("$host invokeOnCancellation")
            disConnect()
        }
        // the blocking request runs on its own thread
        thread {
            val result: Boolean
            result = try {
                val responseCode = urlConnection.responseCode
                info("connection : $responseCode")
                true
            } catch (t: Throwable) {
                log("check host responseCode fail: $host", t, testServerSuccess)
                false
            } finally {
                disConnect()
            }
            // If the continuation was already cancelled, the value is dropped and
            // IgnoreErrorHandler is called instead.
            it.resume(result, IgnoreErrorHandler)
        }
    }

    /**
     * Runs NetworkUtil.isNetworkAvailable in the context returned by bkdi.bkch(); an exception
     * counts as no network.
     */
    suspend fun connectCheck() = withContext(bkdi.bkch()) {
        val result = try {
            NetworkUtil.isNetworkAvailable(this@NetworkTestActivity)
        } catch (t: Throwable) {
            log("check network error", t)
            false
        }
        info("check network: $result")
        // Must be stored before serverCheck runs, since serverCheck reads it.
        checkNetworkSuccess = result
        result
    }

    suspend fun serverCheck() = withContext(bkdi.bkch()) {
        log("check server")
        val result = try {
            // With no current server the check fails at once, without a latency test.
            val currentServer = connectModel.currentServer ?: return@withContext false
            val latency = ServerLatencyTester.testLatency(currentServer)
            info("check server: $latency")
            // Needs both a positive latency and a passed connect check: a latency of 120 with no
            // network still gives false.
            latency > 0 && checkNetworkSuccess
        } catch (t: Throwable) {
            log("server check error", t, false)
            false
        }
        info("test server result: $result")
        testServerSuccess = result
        result
    }


    /**
     * One row of the screen: its views, the suspend check it runs and the tag used in analytics.
     */
    class TestItem(val tag: String, val layout: View, val progressBar: ProgressBar, val image: ImageView, val text: TextView, val testBlock: suspend () -> Boolean) {

        /**
         * Written by startTest after the check and read by onTestResult to build check_error.
         */
        var passed = false

    }

    companion object {

        const val EXTRA_RESULT = "EXTRA_RESULT"
        const val RESULT_DONE = 1
        const val RESULT_FIX = 2

        /**
         * Passed with startActivityForResult so the result comes back under this request code.
         */
        const val REQUEST_CODE = 1023

        /**
         * Takes an Activity because startActivityForResult is an Activity method.
         */
        fun start(context: Activity) {
            context.startActivityForResult(Intent(context, NetworkTestActivity::class.java), REQUEST_CODE)
        }

    }

}
