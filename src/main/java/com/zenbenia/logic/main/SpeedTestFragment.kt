/*
 * Runs a network speed test screen: it loads test settings and a server list in the background,
 * picks a server, and on a button press fades into a dial that animates ping, download and upload
 * as the SpeedTest listener reports them. Listener callbacks post each view change to a view,
 * moving testState through preparing, ping, download and upload, while maxDls and maxUls keep the
 * peak speeds. When a server's run ends before upload started and no stop was forced, the next
 * test point is tried by index; otherwise the figures go to TestResultActivity and the dial is
 * reset. canStartTest keeps taps from starting a test before server selection has answered,
 * isAbort marks a forced stop, and isEnd keeps each handleTestResult from opening the results more
 * than once.
 */
package com.zenbenia.logic.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.bunny.InitHelper
import app.event.EventTracker
import com.valvatec.base.helper.NetworkMonitor
import core.kit.base.common.ext.ToastUtil
import core.ui.widget.click.ext.singleClick
import lib.core.app.data.config.RemoteConfig
import lib.kit.feature.speedtest.SpeedTest
import lib.kit.feature.speedtest.config.SpeedTestConfig
import lib.kit.feature.speedtest.config.TelemetryConfig
import lib.kit.feature.speedtest.server.TestPoint
import com.zenbenia.logic.R
import com.zenbenia.logic.VpnApplication
import com.zenbenia.logic.main.widget.SpeedTestProgressView
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class SpeedTestFragment : Fragment() {
    companion object {

        /**
         * Reads an asset as text by joining its lines with no separator, so line breaks are
         * dropped. A failure while reading returns null, but open() sits outside the try, so a
         * missing asset throws to the caller; in initTestInstance that lands in the catch that
         * shows the setup error toast.
         */
        fun readAsset(name: String): String? {

            val json = StringBuilder()
            val r =
                VpnApplication
                    .getApplication()
                    .resources
                    .assets
                    .open(name)

            // InputStreamReader without a charset argument decodes with the platform default
            // charset.
            val br = r.let { InputStreamReader(it) }.let { BufferedReader(it) }
            try {
                var line: String?
                while (br.readLine().also { line = it } != null) {
                    json.append(line)
                }
            } catch (e: Exception) {
                return null
            }
            return json.toString()
        }
    }

    /**
     * Both colors are resolved once, on first use, and reused by updateUnitTextColor for every
     * later update.
     */
    private val lightColor: Int by lazy { LightColorProvider() }
    private val darkColor: Int by lazy { DarkColorProvider() }
    /**
     * Holds the latest fade animator from doStartAnim or doResetAnim, so a new fade, a reset or
     * onDestroy can cancel it.
     */
    private var animator: Animator? = null
    /**
     * Recreated by initTestInstance and left null when setup fails; every use goes through ?. so
     * calls are then skipped.
     */
    private var mSpeedTest: SpeedTest? = null

    /**
     * Angle in degrees the pointer was last animated to; -135 is the rest position for zero speed
     * and cacuDegrees tops out at 135. doPointerAnim starts each rotation from here, so the needle
     * moves on from where it stopped.
     */
    private var curPointerPosition: Float = -135f

    /**
     * Peak speeds of the current attempt, reset for each server tried and sent to the result
     * screen after formatting.
     */
    private var maxDls: Double = 0.0
    private var maxUls: Double = 0.0
    /**
     * Reset at each server attempt; jumpFromIntent reports the milliseconds elapsed since this
     * moment.
     */
    private var startTime = 0L

    /**
     * Test phase: 0 preparing, 1 ping, 2 download, 3 upload, set by the listener callbacks; onEnd
     * treats 3 as a finished run and the analytics events map the values to prep, ping, dl and ul.
     */
    private var testState: Int = 0

    //记录当前serverIndex
    private var currentServerIndex = 0

    //是否正在测速中
    private var isTesting = false;

    /**
     * Turns true once server selection has answered, even when no server was found; doStartAnim
     * refuses to start until then, and doLoadAnim stops its progress animation when it flips.
     */
    private var canStartTest = false

    /**
     * Set by the second back press; it makes onEnd and the delayed check in the back handler go to
     * results instead of trying the next server. doResetAnim clears it.
     */
    private var isAbort = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(2131427477, container, false)
    }

    /**
     * Listeners are removed before cancel because cancelling a ValueAnimator also fires
     * onAnimationEnd, whose handlers call requireView or schedule a server selection. The running
     * test is then aborted and the instance dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        animator?.removeAllListeners()
        animator?.cancel()
        mSpeedTest?.abort()
        mSpeedTest = null
    }

    override fun onResume() {
        super.onResume()
        EventTracker.logEvent("st_tab_show", "page" to "speed_test")
    }

    override fun onStop() {
        super.onStop()
        // Logs which phase a running test was in when the screen stops, except when the top
        // activity is SplashActivity.
        if (isTesting && VpnApplication.getApplication().topActivity !is SplashActivity) {
            val location =
                when (testState) {
                    0 -> "prep"
                    1 -> "ping"
                    2 -> "dl"
                    3 -> "ul"
                    else -> ""
                }
            EventTracker.logEvent("st_enter_bg", "page" to location
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup starts as soon as the view exists; taps that come before it finishes are refused
        // by doStartAnim with a toast.
        initTestInstance()

        // performClick on this layout elsewhere reuses the same listener, for auto start after
        // setup and for a new test after the result screen.
        requireView().findViewById<LinearLayout>(R.id.buttonLayout).setOnClickListener(singleClick {
            doStartAnim()
            EventTracker.logEvent("st_tab_button_click", "page" to "speed_test"
            )
        })
        //首先设置默认值
        doPointerAnim(0f, curPointerPosition)
        requireView().findViewById<SpeedTestProgressView>(R.id.testProgress).setProgress(0f)

        requireView().findViewById<LinearLayout>(R.id.buttonLayout).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(R.id.testLayout).visibility = View.GONE
        hidePointerAndUnitText(true)

        // requireActivity throws when the fragment is not attached; the empty catch leaves
        // activity null, so the NetworkTestActivity hooks are skipped.
        var activity: FragmentActivity? = null
        try {
            activity = requireActivity()
        } catch (e: Exception) {}
        if (activity is NetworkTestActivity) {
            // During a test, stopping needs two back presses within 2000 ms: the first only
            // records the time and shows a hint toast, the second aborts the test and logs the
            // phase.
            activity.registerBackPressEvent {
                if (isTesting) {
                    // Example: a first press at t and a second at t + 1500 ms aborts; a second
                    // press at t + 2500 ms only records a new time and shows the hint again.
                    if (System.currentTimeMillis() - pressExitTime < 2000) {
                        isAbort = true
                        mSpeedTest?.abort()

                        val location =
                            when (testState) {
                                0 -> "prep"
                                1 -> "ping"
                                2 -> "dl"
                                3 -> "ul"
                                else -> ""
                            }
                        EventTracker.logEvent("st_force_stop", "page" to location
                        )
                        ToastUtil.show(
                            VpnApplication.getApplication(),
                            VpnApplication.getApplication().getString(2131689902)
                        )
                        // Covers the case where onEnd has not handled the abort: if isAbort is
                        // still set after 1500 ms, results are shown here. A doResetAnim in
                        // between clears isAbort and makes this do nothing.
                        InitHelper.runDelayed(1500L) {
                            if (isAbort) {
                                handleTestResult()
                            }
                        }
                    } else {
                        pressExitTime = System.currentTimeMillis()
                        ToastUtil.show(
                            VpnApplication.getApplication(),
                            VpnApplication.getApplication().getString(2131689947)
                        )
                    }
                }
                // The handler reports isTesting, so it returns true for every press during a test,
                // first or second, and false otherwise.
                return@registerBackPressEvent isTesting
            }
        }
    }

    /**
     * 尝试处理一次测速
     */
    private fun selectTestServerAndStart(serverIndex: Int) {
        // Each attempt starts clean: phase, timer and peak speeds are reset, so the results
        // reflect only the server that finishes.
        testState = 0
        startTime = System.currentTimeMillis()
        this.maxUls = 0.0
        this.maxDls = 0.0
        // Test points come from the list loaded in initTestInstance; serverIndex walks it in
        // order, one step per failed attempt.
        val testList = mSpeedTest?.getTestPoints()
        Log.e("TEST", "selectTestServerAndStart : $testList")
        // With no test points at all, a toast is shown and no test is started.
        if (testList.isNullOrEmpty()) {
            //没有测试点，认为测速失败
            ToastUtil.show(
                VpnApplication.getApplication(),
                VpnApplication.getApplication().getString(2131689956)
            )
        } else if (testList.size <= serverIndex) {
            //已经没有备选测试点了，测速失败
            InitHelper.runDelayed(1000L) { doResetAnim() }
            // An index past the end means every test point was tried; the dial resets after 1000
            // ms while this toast shows. Example: with 3 points, index 3 lands here after indexes
            // 0, 1 and 2 each failed.
            ToastUtil.show(
                VpnApplication.getApplication(),
                VpnApplication.getApplication().getString(2131689785)
            )
        } else {
            //有测试点，测试当前序号的测试点
            val firstTestServer = testList[serverIndex]
            startSpeedTest(firstTestServer)
        }
    }

    /**
     * 正式开始测速
     */
    private fun startSpeedTest(location: TestPoint) {
        Log.e("TEST", "server : $location")
        try {
            // If the library rejects the server, the next index is tried at once, recursing until
            // one is accepted or the list runs out.
            mSpeedTest?.setSelectedServer(location)
        } catch (e: Exception) {
            //切换测速点
            selectTestServerAndStart(++currentServerIndex)
            return
        }

        // View changes in these callbacks are posted to a view, so they run on the UI thread in
        // the order they were posted.
        mSpeedTest?.start(object : SpeedTest.TestListener {
            override fun onCriticalFailure(msg: String?) {
                Log.e("TEST", "onCriticalFailure $msg")
                val location =
                    when (testState) {
                        0 -> "prep"
                        1 -> "ping"
                        2 -> "dl"
                        3 -> "ul"
                        else -> ""
                    }
                EventTracker.logEvent("st_error", "page" to location,
                    "msg" to (msg ?: "")
                )
                // Marks that this failure still needs an end. If onEnd arrives within 2000 ms it
                // clears the flag and the delayed call does nothing; otherwise onEnd is invoked
                // here, which tries the next server or shows results.
                errorNeedToEnd = true
                InitHelper.runDelayed(2000L) {
                    if (errorNeedToEnd) {
                        onEnd()
                    }
                }
            }

            // p is the progress of the download phase; p == 0.0 marks its first update, which
            // swaps the icons, state label and colors and starts the waiting animation. Every
            // later update stops that animation and shows the number.
            override fun onDownloadUpdate(Dl: Double, p: Double) {
                Log.e("TEST", "dl $Dl   p:$p")
                testState = 2
                // The peak speed, not the last reading, is what the result screen gets.
                if (Dl > maxDls) {
                    maxDls = Dl
                }

                if (p == 0.0) {
                    // Bounds are set explicitly because setCompoundDrawables, unlike its
                    // WithIntrinsicBounds variant, draws with the drawable's current bounds.
                    val drawable: Drawable = resources.getDrawable(2131165605, null)
                    drawable.setBounds(
                        0,
                        0,
                        drawable.minimumWidth,
                        drawable.minimumHeight
                    )
                    requireView().findViewById<TextView>(R.id.plateStateTv)?.post {
                        requireView().findViewById<ImageView>(R.id.leftIcon)
                            ?.setImageResource(2131165604)
                        requireView().findViewById<ImageView>(R.id.rightIcon)
                            ?.setImageResource(2131165611)
                        requireView().findViewById<TextView>(R.id.plateStateTv)?.text =
                            VpnApplication.getApplication().getString(2131689645)
                        requireView().findViewById<TextView>(R.id.plateStateTv)
                            ?.setCompoundDrawables(drawable, null, null, null)
                    }

                    // Ping and jitter text return to the same color doResetAnim uses once download
                    // starts.
                    requireView().findViewById<TextView>(R.id.jittersTv)?.post {
                        requireView().findViewById<TextView>(R.id.jittersTv)
                            ?.setTextColor(
                                VpnApplication.getApplication().resources.getColor(
                                    2131034357
                                )
                            )
                        requireView().findViewById<TextView>(R.id.pingTv)
                            ?.setTextColor(
                                VpnApplication.getApplication().resources.getColor(
                                    2131034357
                                )
                            )
                    }

                    // The AnimationDrawable plays in place of the number until the first update
                    // with p other than 0.
                    requireView().findViewById<ImageView>(R.id.waitDownload)?.post {
                        requireView().findViewById<ImageView>(R.id.waitDownload)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.textDownload)?.visibility =
                            View.INVISIBLE
                        (requireView().findViewById<ImageView>(R.id.waitDownload)
                            ?.drawable as AnimationDrawable?)?.start()
                    }
                } else {
                    requireView().findViewById<ImageView>(R.id.waitDownload)?.post {
                        (requireView().findViewById<ImageView>(R.id.waitDownload)
                            ?.drawable as AnimationDrawable?)?.stop()
                        requireView().findViewById<ImageView>(R.id.waitDownload)?.visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.textDownload)?.visibility =
                            View.VISIBLE
                    }
                }

                requireView().findViewById<TextView>(R.id.textDownload)?.post {
                    // The pointer rotates from its last angle to the angle for Dl; if the previous
                    // 100 ms rotation is still running, doPointerAnim drops this one.
                    doPointerAnim(curPointerPosition, cacuDegrees(Dl))

                    // Example: format(7.456) gives 7.46, shown as "7.46 Mbps" below and as 7.46 on
                    // the dial.
                    val dlSpeed: String = format(Dl)
                    requireView().findViewById<TextView>(R.id.textDownload)?.text =
                        "${format(Dl)} Mbps"
                    requireView().findViewById<TextView>(R.id.plateSpeedTv)?.text =
                        dlSpeed
                }

                requireView().findViewById<SpeedTestProgressView>(R.id.testProgress)?.post {
                    // The progress ring follows the phase progress p directly, so it restarts with
                    // each phase.
                    requireView().findViewById<SpeedTestProgressView>(R.id.testProgress)
                        ?.setProgress(p.toFloat())
                }
            }

            /**
             * 测速结束：上传已完成或已中止时处理结果，否则切换测速点继续测
             */
            override fun onEnd() {
                Log.e("TEST", "end")
                // Clearing the flag cancels the pending delayed onEnd scheduled by
                // onCriticalFailure.
                errorNeedToEnd = false
                // A run counts as done once upload updates have started (testState 3) or the user
                // forced a stop; any earlier end, such as a failure during ping or download, moves
                // on to the next test point.
                if (testState == 3 || isAbort) {
                    handleTestResult()
                    return
                }
                Log.e("TEST", "end$currentServerIndex")
                // Pre-increment, so the retry uses the following index and the field keeps it for
                // later attempts.
                selectTestServerAndStart(++currentServerIndex)
            }

            override fun onPingJitterUpdate(Ping: Double, j: Double, p: Double) {
                Log.e(
                    "TEST",
                    "ping $Ping  j:$j  p:$p"
                )
                testState = 1
                // First ping update: the preparing text is replaced below, which also ends the dot
                // loop started by showPreparing(true), since that loop continues only while the
                // label still shows the preparing string.
                if (p == 0.0) {
                    requireView().findViewById<TextView>(R.id.jittersTv)?.post {
                        // Called with false this returns at once; the dots stop because the state
                        // text changes below.
                        showPreparing(false)
                        requireView().findViewById<TextView>(R.id.jittersTv)
                            ?.setTextColor(
                                VpnApplication.getApplication().resources.getColor(
                                    2131034356
                                )
                            )
                        requireView().findViewById<TextView>(R.id.pingTv)
                            ?.setTextColor(
                                VpnApplication.getApplication().resources.getColor(
                                    2131034356
                                )
                            )
                    }

                    requireView().findViewById<TextView>(R.id.plateStateTv)?.post {
                        val drawable: Drawable =
                            VpnApplication.getApplication().resources.getDrawable(2131165660, null)
                        drawable.setBounds(
                            0,
                            0,
                            drawable.minimumWidth,
                            drawable.minimumHeight
                        )
                        requireView().findViewById<TextView>(R.id.plateStateTv)?.text =
                            VpnApplication.getApplication().getString(2131689826)
                        requireView().findViewById<TextView>(R.id.plateStateTv)
                            ?.setCompoundDrawables(drawable, null, null, null)
                    }
                }

                // The pointer and scale labels appear once ping progress reaches 1, before the
                // download phase.
                if (p >= 1) {
                    hidePointerAndUnitText(false)
                }

                requireView().findViewById<TextView>(R.id.jittersTv)?.post {
                    val jitterStr = format(j)
                    // The tag keeps the formatted value without the "ms" suffix; jumpFromIntent
                    // reads it back as a String for the result screen.
                    requireView().findViewById<TextView>(R.id.jittersTv)?.tag = jitterStr
                    requireView().findViewById<TextView>(R.id.jittersTv)?.text =
                        VpnApplication.getApplication().getString(
                            2131689736,
                            "${jitterStr}ms"
                        )
                }

                requireView().findViewById<TextView>(R.id.pingTv)?.post {
                    val pingStr = format(Ping)
                    requireView().findViewById<TextView>(R.id.pingTv)?.tag = pingStr
                    requireView().findViewById<TextView>(R.id.pingTv)?.text =
                        VpnApplication.getApplication().getString(
                            2131689825,
                            "${pingStr}ms"
                        )

                    // During ping the number in the dial shows the ping value.
                    requireView().findViewById<TextView>(R.id.plateSpeedTv)?.text =
                        pingStr
                }
            }

            // Mirrors onDownloadUpdate for upload: phase 3, peak tracking, first-update setup with
            // the icons swapped, then pointer, text and progress.
            override fun onUploadUpdate(Ul: Double, p: Double) {
                Log.e("TEST", "ul $Ul   p:$p")
                // Reaching 3 is what lets onEnd treat the run as complete.
                testState = 3
                if (Ul > maxUls) {
                    maxUls = Ul
                }

                if (p == 0.0) {
                    // The upload drawable is prepared on the callback's thread and only applied to
                    // the label inside the posted block.
                    val drawable: Drawable = resources.getDrawable(2131165617, null)
                    drawable.setBounds(
                        0,
                        0,
                        drawable.minimumWidth,
                        drawable.minimumHeight
                    )
                    requireView().findViewById<TextView>(R.id.plateStateTv)?.post {
                        requireView().findViewById<ImageView>(R.id.leftIcon)
                            ?.setImageResource(2131165611)
                        requireView().findViewById<ImageView>(R.id.rightIcon)
                            ?.setImageResource(2131165604)

                        requireView().findViewById<TextView>(R.id.plateStateTv)?.text =
                            VpnApplication.getApplication().getString(2131689984)
                        requireView().findViewById<TextView>(R.id.plateStateTv)
                            ?.setCompoundDrawables(drawable, null, null, null)
                    }

                    requireView().findViewById<ImageView>(R.id.waitUpload)?.post {
                        requireView().findViewById<ImageView>(R.id.waitUpload)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.textUpload)?.visibility =
                            View.INVISIBLE
                        (requireView().findViewById<ImageView>(R.id.waitUpload)
                            ?.drawable as AnimationDrawable?)?.start()
                    }
                } else {
                    // Every later upload update hides the waiting animation and shows the speed
                    // text.
                    requireView().findViewById<ImageView>(R.id.waitUpload)?.post {
                        (requireView().findViewById<ImageView>(R.id.waitUpload)
                            ?.drawable as AnimationDrawable?)?.stop()
                        requireView().findViewById<ImageView>(R.id.waitUpload)?.visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.textUpload)?.visibility =
                            View.VISIBLE
                    }
                }

                requireView().findViewById<TextView>(R.id.textUpload)?.post {
                    doPointerAnim(curPointerPosition, cacuDegrees(Ul))

                    val ulSpeed: String = format(Ul)

                    requireView().findViewById<TextView>(R.id.textUpload)?.text =
                        "$ulSpeed Mbps"
                    requireView().findViewById<TextView>(R.id.plateSpeedTv)?.text =
                        ulSpeed
                }

                requireView().findViewById<SpeedTestProgressView>(R.id.testProgress)?.post {
                    requireView().findViewById<SpeedTestProgressView>(R.id.testProgress)
                        ?.setProgress(p.toFloat())
                }
            }

            override fun onInfoUpdate(msg: String?) {
            }

            override fun onServerInfo(
                serverName: String?,
                serverLocation: String?
            ) {
            }
        });
    }

    /**
     * Fewer decimals as the value grows: below 10 two decimals, below 100 one, else rounded to a
     * whole number; zero and negatives give "0". Examples: 3.14159 gives 3.14, 42.37 gives 42.4,
     * 123.6 gives 124.
     */
    private fun format(dl: Double): String {
        if (dl <= 0) return "0"

        val formattedSpeed: String = if (dl < 10) {
            // The decimal separator follows the app's current locale, so 3.14 may read 3,14;
            // locales[0] exists from API 24 (N), older releases use the single locale field.
            String.format(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) VpnApplication.getApplication().resources.configuration.locales[0] else VpnApplication.getApplication().resources.configuration.locale,
                "%.2f",
                dl
            )
        } else if (dl < 100)
            String.format(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) VpnApplication.getApplication().resources.configuration.locales[0] else VpnApplication.getApplication().resources.configuration.locale,
                "%.1f",
                dl
            ) else
            "${dl.roundToInt()}"
        return formattedSpeed
    }

    /**
     * Armed by handleTestResult and cleared by the first navigation, so a repeated ad callback or
     * the catch path cannot open results twice for one arming.
     */
    private var isEnd = false

    /**
     * 页面跳转结果页
     */
    private fun jumpFromIntent(intent: Intent) {
        // Peak speeds, not the last readings, are sent, formatted the same way as on screen.
        intent.putExtra("dl", format(maxDls))
        intent.putExtra("ul", format(maxUls))
        // The tags are Strings set in doStartAnim ("0") and onPingJitterUpdate, so the cast holds
        // once doStartAnim has run.
        intent.putExtra("ping", requireView().findViewById<TextView>(R.id.pingTv).tag as String)
        intent.putExtra(
            "jitters",
            requireView().findViewById<TextView>(R.id.jittersTv).tag as String
        )
        // The duration covers only the last server attempt, since selectTestServerAndStart resets
        // startTime each time.
        intent.putExtra("time", System.currentTimeMillis() - startTime)
        // Request code 1001 is matched in onActivityResult, where RESULT_OK starts a new test.
        startActivityForResult(intent, 1001)
    }

    /**
     * 用于记录错误
     */
    private var errorNeedToEnd = false

    /**
     * 测试结束了
     */
    private fun handleTestResult() {
        // The jump is posted to the UI thread; when the host is a NetworkTestActivity it waits for
        // that activity's ad callback and happens only when the callback passes false.
        requireView().findViewById<TextView>(R.id.pingTv)?.post {
            try {
                isEnd = true
                val activity = requireActivity()
                if (activity is NetworkTestActivity) {
                    activity.addOnOpenADCallback {
                        // isEnd stops the callback from opening results again if it fires more
                        // than once.
                        if (isEnd && !it) {
                            isEnd = false
                            jumpFromIntent(Intent(activity, TestResultActivity::class.java))
                        }
                    }
                } else {
                    if (isEnd) {
                        isEnd = false
                        jumpFromIntent(Intent(activity, TestResultActivity::class.java))
                    }
                }
            } catch (e: Exception) {
                // requireActivity throws when detached; the fallback builds the intent from the
                // application context, and starting an activity from a non-activity context needs
                // FLAG_ACTIVITY_NEW_TASK.
                if (isEnd) {
                    isEnd = false
                    jumpFromIntent(
                        Intent(
                            VpnApplication.getApplication(),
                            TestResultActivity::class.java
                        ).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        })
                }
            }
        }

        // The dial resets 300 ms later whether or not navigation has happened yet; the reset also
        // clears isAbort and isTesting.
        requireView().findViewById<ImageView>(R.id.pointerIv)?.postDelayed({ doResetAnim() }, 300L)
    }

    /**
     * Time of the last first back press during a test, compared against 2000 ms in the back
     * handler.
     */
    private var pressExitTime = 0L

    /**
     * True while the pointer rotation runs; doPointerAnim drops requests that are not forced
     * meanwhile.
     */
    private var isInPointerAnim = false

    private fun doPointerAnim(fromDegrees: Float, toDegrees: Float, force: Boolean = false) {
        // Updates that arrive during a 100 ms rotation are dropped, not queued; force bypasses
        // this for the reset to -135.
        if (!force && isInPointerAnim) return

        // The pivot is the horizontal center and bottom edge of the image, so the needle swings
        // about its base; fillAfter keeps the final angle after the animation ends.
        val pointerAnim =
            RotateAnimation(
                fromDegrees,
                toDegrees,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                1f
            ).apply {
                duration = 100
                fillAfter = true
            }


        // When neither visible nor forced, nothing rotates and curPointerPosition stays as it was,
        // so the next rotation starts from the last shown angle.
        val needAnim = isVisible || force

        val pointerLightAnim =
            RotateAnimation(
                fromDegrees,
                toDegrees,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                1f
            ).apply {
                duration = 100
                fillAfter = true
                // Only the animation started on pointerIv carries the listener that tracks
                // isInPointerAnim; both animations last 100 ms.
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(p0: Animation?) {
                        isInPointerAnim = true
                    }

                    override fun onAnimationEnd(p0: Animation?) {
                        isInPointerAnim = false
                    }

                    override fun onAnimationRepeat(p0: Animation?) {}
                })
            }

        // The light shows from -100 degrees upward, which cacuDegrees reaches at about 0.29 Mbps
        // ((-100 + 135) / 120), and is hidden at rest (-135). The alpha is applied even when the
        // rotation is skipped.
        if (toDegrees >= -100) {
            requireView().findViewById<ImageView>(R.id.pointerLightIv)?.alpha = 1f
        } else {
            requireView().findViewById<ImageView>(R.id.pointerLightIv)?.alpha = 0f
        }
        if (needAnim) {
            curPointerPosition = toDegrees
            requireView().findViewById<ImageView>(R.id.pointerIv)?.startAnimation(pointerLightAnim)
            requireView().findViewById<ImageView>(R.id.pointerLightIv)?.startAnimation(pointerAnim)
        }
    }


    private fun doLoadAnim() {
        requireView().findViewById<ProgressBar>(R.id.loadingBar)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.loadingText)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.loadingText)?.text =
            VpnApplication.getApplication().getString(2131689957)

        // Progress runs from 0 to 95 over 1000 ms; only onServerSelected sets 100, so without a
        // selected server the bar stops at 95.
        val valueAnim: ValueAnimator = ValueAnimator.ofInt(0, 95).apply {
            duration = 1000L
        }
        valueAnim.addUpdateListener {
            val value = it.animatedValue as Int
            // canStartTest is checked on every frame; cancelling leaves the bar at its last value
            // until onServerSelected sets 100.
            if (canStartTest) {
                //测试可以开启了，取消动画
                it.cancel()
            } else {
                requireView().findViewById<ProgressBar>(R.id.loadingBar)?.progress = value
            }
        }
        valueAnim.start()
    }

    private fun doStartAnim() {
        Log.e("TEST", "doStartAnim : $canStartTest")
        val app = VpnApplication.getApplication()
        // Network and readiness are checked before any state changes, so a refused tap leaves the
        // screen as it was.
        if (!NetworkMonitor.isNetworkConnected(app)) {
            //没有网络，不开始测速
            ToastUtil.show(app, app.getString(2131689772))
            return
        }

        if (!canStartTest) {
            ToastUtil.show(app, app.getString(2131690008))
            return
        }
        // From here the back handler asks for a double press and onStop logs the phase.
        isTesting = true

        var activity: FragmentActivity? = null
        try {
            activity = requireActivity()
        } catch (e: Exception) {}
        if (activity is NetworkTestActivity) {
            // setTestState(true) tells the host a test is running; doResetAnim sets it back to
            // false.
            activity.setTestState(true)
        }

        // Starts the dotted preparing indicator, which runs until the first ping update replaces
        // the state text.
        showPreparing(true)
        // A fade still running from a reset is cancelled so two fades do not both drive the button
        // alpha.
        animator?.cancel()
        val valueAnim: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300L

        }
        valueAnim.addUpdateListener {
            val value = it.animatedValue as Float
            // The button fades out over 300 ms while the test layout shows at full opacity.
            requireView().findViewById<LinearLayout>(R.id.buttonLayout).apply {
                alpha = 1 - value
            }
        }
        val hostActivity = activity
        valueAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                requireView().findViewById<TextView>(R.id.loadingText).visibility = View.GONE
                requireView().findViewById<ProgressBar>(R.id.loadingBar)?.visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.buttonLayout).visibility =
                    View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.testLayout).visibility = View.VISIBLE

                // Ping and jitter labels and their tags start at 0, so jumpFromIntent can read the
                // tags even if no ping update arrives.
                requireView().findViewById<TextView>(R.id.pingTv).text =
                    VpnApplication.getApplication()
                        .getString(2131689825, "0ms")
                requireView().findViewById<TextView>(R.id.pingTv).tag = "0"
                requireView().findViewById<TextView>(R.id.jittersTv).text =
                    VpnApplication.getApplication()
                        .getString(2131689736, "0ms")
                requireView().findViewById<TextView>(R.id.jittersTv).tag = "0"
                requireView().findViewById<FrameLayout>(R.id.testLayout).alpha = 1f
            }

            override fun onAnimationEnd(animation: Animator) {
                requireView().findViewById<LinearLayout>(R.id.buttonLayout).visibility = View.GONE

                // Server selection starts 1000 ms after the fade ends and is skipped if the host
                // is finishing or destroyed by then; currentServerIndex is 0 unless a test has run
                // without a reset since.
                InitHelper.runDelayed(1000L) {
                    if (hostActivity != null && hostActivity.isFinishing) return@runDelayed
                    if (hostActivity != null && hostActivity.isDestroyed) return@runDelayed
                    selectTestServerAndStart(currentServerIndex)
                }
            }
        })
        valueAnim.start()
        animator = valueAnim
    }

    //重置测试数据
    private fun doResetAnim() {
        // The flags are cleared first, even when the fragment is detached and the rest is skipped.
        isTesting = false
        isAbort = false
        if (this.isDetached) return

        var activity: FragmentActivity? = null
        try {
            activity = requireActivity()
        } catch (e: Exception) {}
        if (activity is NetworkTestActivity) {
            activity.setTestState(false)
        }

        // The next test starts again from the first test point.
        testState = 0
        currentServerIndex = 0

        animator?.cancel()

        // The view block runs only while jittersTv can be found; -1 in updateUnitTextColor darkens
        // every scale label.
        if (requireView().findViewById<TextView>(R.id.jittersTv) != null) {
            updateUnitTextColor(-1)
            requireView().findViewById<TextView>(R.id.jittersTv)
                .setTextColor(VpnApplication.getApplication().resources.getColor(2131034357))
            requireView().findViewById<TextView>(R.id.pingTv)
                .setTextColor(VpnApplication.getApplication().resources.getColor(2131034357))

            requireView().findViewById<ImageView>(R.id.leftIcon)
                .setImageResource(2131165604)
            requireView().findViewById<ImageView>(R.id.rightIcon)
                .setImageResource(2131165611)
            requireView().findViewById<SpeedTestProgressView>(R.id.testProgress).setProgress(0f)
            // Forced, so the pointer returns to rest even during a rotation or while not visible.
            doPointerAnim(curPointerPosition, -135f, true)

            requireView().findViewById<TextView>(R.id.plateSpeedTv).text = "0"
            requireView().findViewById<TextView>(R.id.textDownload).text = "0 Mbps"
            requireView().findViewById<TextView>(R.id.textUpload).text = "0 Mbps"
            requireView().findViewById<TextView>(R.id.textDownload).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.textUpload).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.waitDownload).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.waitUpload).visibility = View.GONE

            hidePointerAndUnitText(true)
        }

        // Cross-fade over 1000 ms: the button goes from 0 to 1 while the test layout's alpha, 1 -
        // 1.5 × value, reaches 0 at value 2/3, about 667 ms; the layout is set GONE when the fade
        // ends.
        val valueAnim: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000L
            interpolator = LinearInterpolator()
        }
        valueAnim.addUpdateListener {
            val value = it.animatedValue as Float
            requireView().findViewById<LinearLayout>(R.id.buttonLayout)?.alpha = value
            requireView().findViewById<FrameLayout>(R.id.testLayout)?.alpha = 1 - value * 1.5f
        }
        valueAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                requireView().findViewById<FrameLayout>(R.id.testLayout)?.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animator) {
                requireView().findViewById<LinearLayout>(R.id.buttonLayout)?.visibility =
                    View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.testLayout)?.visibility = View.VISIBLE
            }
        })
        valueAnim.start()
        animator = valueAnim
    }

    /**
     * 检测是否需要展示正在准备中
     */
    private fun showPreparing(ping: Boolean) {
        // false does nothing; true sets the preparing text and starts the dot loop.
        if (!ping) return
        val plateStateTv = R.id.plateStateTv
        requireView().findViewById<TextView>(plateStateTv)?.setCompoundDrawables(null, null, null, null)
        requireView().findViewById<TextView>(plateStateTv)?.text =
            VpnApplication.getApplication().getString(2131689831)
        // Every 500 ms, while the state label still shows the preparing string, the dial number
        // cycles "", ".", "..", "..." with the label's tag as step counter (0, 1, 2, 3, then 0);
        // once other text replaces it, the loop ends by not posting itself again.
        requireView().findViewById<TextView>(plateStateTv)?.postDelayed(
            object : Runnable {
                override fun run() {
                    if (requireView().findViewById<TextView>(plateStateTv)?.text == VpnApplication.getApplication().getString(
                            2131689831
                        )
                    ) {
                        val dotState =
                            requireView().findViewById<TextView>(plateStateTv)?.tag as? Int ?: 0
                        when (dotState) {
                            0 -> {
                                requireView().findViewById<TextView>(plateStateTv)?.tag = 1
                                requireView().findViewById<TextView>(R.id.plateSpeedTv)?.text = ""
                            }
                            1 -> {
                                requireView().findViewById<TextView>(plateStateTv)?.tag = 2
                                requireView().findViewById<TextView>(R.id.plateSpeedTv)?.text = "."
                            }
                            2 -> {
                                requireView().findViewById<TextView>(plateStateTv)?.tag = 3
                                requireView().findViewById<TextView>(R.id.plateSpeedTv)?.text =
                                    ".."
                            }
                            3 -> {
                                requireView().findViewById<TextView>(plateStateTv)?.tag = 0
                                requireView().findViewById<TextView>(R.id.plateSpeedTv)?.text =
                                    "..."
                            }
                        }

                        requireView().findViewById<TextView>(plateStateTv)
                            ?.postDelayed(this, 500L)
                    }
                }
            },
            500L
        )

    }

    private fun hidePointerAndUnitText(isHide: Boolean) {
        if (isHide) {
            // Hiding happens in one step: all scale labels gone and the pointer transparent.
            requireView().findViewById<ImageView>(R.id.pointerIv)?.post {
                requireView().findViewById<TextView>(R.id.unit_0K_Tv)?.visibility =
                    View.GONE

                requireView().findViewById<TextView>(R.id.unit_50M_Tv)?.visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.unit_100M_Tv)?.visibility =
                    View.GONE
                unitTextList.forEach { textView ->
                    textView?.visibility =
                        View.GONE
                }
                requireView().findViewById<ImageView>(R.id.pointerIv)?.alpha = 0f

            }
        } else {
            // Showing is staggered in 70 ms steps: unit_0K_Tv at once, the pointer at 70 ms, the
            // seven list labels at 70 to 490 ms, unit_50M_Tv at 560 ms and unit_100M_Tv at 630 ms.
            requireView().findViewById<ImageView>(R.id.pointerIv)?.post {
                requireView().findViewById<TextView>(R.id.unit_0K_Tv)?.visibility =
                    View.VISIBLE
                unitTextList.forEachIndexed { index, textView ->
                    textView.postDelayed(UnitShowRunnable(textView), 70L * (index + 1))
                }
                requireView().findViewById<ImageView>(R.id.pointerIv)?.postDelayed({
                    requireView().findViewById<ImageView>(R.id.pointerIv)?.alpha = 1f
                }, 70L)

                requireView().findViewById<TextView>(R.id.unit_50M_Tv)?.postDelayed({
                    requireView().findViewById<TextView>(R.id.unit_50M_Tv)?.visibility =
                        View.VISIBLE
                }, 70L * (unitTextList.size + 1))
                requireView().findViewById<TextView>(R.id.unit_100M_Tv)?.postDelayed({
                    requireView().findViewById<TextView>(R.id.unit_100M_Tv)?.visibility =
                        View.VISIBLE
                }, 70L * (unitTextList.size + 2))
            }
        }
    }

    private fun initTestInstance() {
        // 显示加载动画
        doLoadAnim()

        // canStartTest stays false until onServerSelected, which keeps doStartAnim from starting a
        // test.
        canStartTest = false
        // Asset reads, JSON parsing and server list loading run on the IO dispatcher;
        // lifecycleScope cancels the job when the fragment is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            // 在线程中加载配置文件
            try {
                // 读取测速配置
                val fastConfigText = readAsset("SpeedtestConfig.json") ?: "{}"
                val config = SpeedTestConfig(JSONObject(fastConfigText))

                // 读取telemetry配置
                val telemetryConfigText = readAsset("TelemetryConfig.json") ?: "{}"
                val telemetryConfig = TelemetryConfig(JSONObject(telemetryConfigText))

                // 检查 telemetry 是否禁用
                val disableTelemetry = telemetryConfig.telemetryLevel == "disabled"

                // Initialize the SpeedTest module with config
                // Note: Need to recreate the instance with the new config
                if (mSpeedTest != null) {
                    // Any previous instance is aborted before it is replaced, and errors from that
                    // abort are ignored.
                    try {
                        mSpeedTest?.abort()
                    } catch (e: Throwable) {
                    }
                }
                mSpeedTest = SpeedTest()
                mSpeedTest?.setSpeedTestConfig(config)

                mSpeedTest?.setTelemetryConfig(telemetryConfig)

                // 优先读取服务器配置列表作为测试点
                val serverList = RemoteConfig.instance.getSpeedTestServers()
                // A non-empty remote server list is used first; otherwise ServerList.json from
                // assets is read.
                val serverListText = if (!serverList.isNullOrEmpty()) {
                    // 使用服务器配置的测试点
                    serverList
                } else {
                    // 降级到本地 assets 中的 ServerList.json
                    readAsset("ServerList.json") ?: "{}"
                }

                // A value starting with a quote is passed to loadServerList with its first and
                // last characters stripped; anything else must be a non-empty JSON array of test
                // point objects.
                if (serverListText.startsWith("\"") || serverListText.startsWith("\'")) {
                    //如果是字符串，则直接设置字符串
                    if (mSpeedTest?.loadServerList(serverListText.substring(1, serverListText.length - 1)) != true)
                        throw Exception("Failed to load server list")
                } else {
                    //解析并设置为数组形式
                    val data = JSONArray(serverListText)
                    // An empty array counts as a failure and goes to the catch below.
                    if (data.length() == 0) throw Exception("No test points")
                    val points = ArrayList<TestPoint>()
                    for (i in 0 until data.length())
                        points.add(TestPoint(data.getJSONObject(i)))
                    mSpeedTest?.addTestPoints(points.toTypedArray())
                }
                val lst = config.testOrder
                val enaDl = lst.contains("D")
                val enaUl = lst.contains("U")
                val enaPing = lst.contains("P")
                val enaIpInfo = lst.contains("I")
            } catch (e: Throwable) {
                // Any failure drops the instance, so the selection below is skipped, canStartTest
                // stays false and taps only get the not-ready toast.
                e.printStackTrace()
                mSpeedTest = null
                ToastUtil.show(
                    VpnApplication.getApplication(),
                    VpnApplication.getApplication().getString(2131689955)
                )
            }
            // 初始化完成后，选择测速服务器，选好后允许开始测速
            if (mSpeedTest != null) {
                // The callback sets canStartTest even when no server was found, after a toast, so
                // the start button becomes usable either way.
                mSpeedTest?.selectServer(object : SpeedTest.ServerSelectedListener {
                    override fun onServerSelected(s: TestPoint?) {
                        Log.e("TEST", "selectServer : $s")
                        if (s == null) {
                            ToastUtil.show(
                                VpnApplication.getApplication(),
                                VpnApplication.getApplication().getString(2131689785)
                            )
                        }
                        canStartTest = true
                        requireView().findViewById<ProgressBar>(R.id.loadingBar)?.post {
                            requireView().findViewById<ProgressBar>(R.id.loadingBar)?.progress = 100
                            InitHelper.runDelayed(1000L) {
                                // The bar hides 1000 ms later unless the view is gone by then.
                                if (view == null) return@runDelayed
                                requireView().findViewById<ProgressBar>(R.id.loadingBar)?.visibility =
                                    View.INVISIBLE
                                requireView().findViewById<TextView>(R.id.loadingText)?.visibility =
                                    View.INVISIBLE
                            }
                        }

                        // Auto start runs once: the flag is cleared before the click so later
                        // setups do not start a test on their own.
                        if (NetworkTestActivity.AUTO_START_TEST) {
                            NetworkTestActivity.AUTO_START_TEST = false
                            requireView().findViewById<LinearLayout>(R.id.buttonLayout)?.post {
                                requireView().findViewById<LinearLayout>(R.id.buttonLayout)
                                    ?.performClick()
                            }
                        }
                    }
                });
            }
        }
    }

    private fun updateUnitTextColor(stateWithLast: Int) {
        // Labels with index up to stateWithLast are light, later ones dark; -1 darkens all seven
        // and 6 or more lights all. Example: 3 lights indices 0 to 3 and darkens 4 to 6.
        requireView().findViewById<TextView>(R.id.unit_20M_Tv)?.post {
            unitTextList.forEachIndexed { index, textView ->
                if (index > stateWithLast) {
                    textView.setTextColor(darkColor)
                } else {
                    textView.setTextColor(lightColor)
                }
            }
        }
    }

    // 将速度映射为指针角度，并点亮对应的刻度文字
    private fun cacuDegrees(dlSpeed: Double): Float {
        // Piecewise linear map from Mbps to a pointer angle between -135 and 135, each band also
        // lighting scale labels up to an index. Examples: 0.25 gives -105 with index 0 lit; 3
        // gives -15 + 22.5 = 7.5 with indices 0 to 3; 30 gives 75 + 18 = 93; anything above 100
        // gives 135.
        when {
            dlSpeed >= 0f && dlSpeed <= 0.5f -> {
                if (dlSpeed >= 0.25F) {
                    updateUnitTextColor(0)
                } else {
                    updateUnitTextColor(-1)
                }
                return (-135 + dlSpeed * 120).toFloat()
            }
            dlSpeed > 0.5f && dlSpeed <= 1f -> {
                updateUnitTextColor(1)
                return (-75 + dlSpeed * 30).toFloat()
            }
            dlSpeed > 1f && dlSpeed <= 2f -> {
                updateUnitTextColor(2)
                return (-45 + dlSpeed * 15).toFloat()
            }
            dlSpeed > 2f && dlSpeed <= 4f -> {
                updateUnitTextColor(3)
                return (-15 + dlSpeed * 7.5f).toFloat()
            }
            dlSpeed > 4f && dlSpeed <= 8f -> {
                updateUnitTextColor(4)
                return (15 + dlSpeed * 4).toFloat()
            }
            dlSpeed > 8f && dlSpeed <= 20f -> {
                updateUnitTextColor(5)
                return (45 + dlSpeed * 1.5f).toFloat()
            }
            dlSpeed > 20f && dlSpeed <= 50f -> {
                updateUnitTextColor(6)
                return (75 + dlSpeed * 0.6f).toFloat()
            }
            dlSpeed > 50f && dlSpeed <= 100f -> {
                updateUnitTextColor(7)
                return (105 + dlSpeed * 0.3f).toFloat()
            }
            dlSpeed > 100f -> {
                updateUnitTextColor(8)
                return 135f
            }
        }
        // A negative or NaN speed matches no branch and maps to 0 degrees without changing the
        // label colors.
        return 0f
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK for request 1001 from the result screen starts a new test by clicking the
        // start button, which runs the same checks as a tap.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            requireView().findViewById<LinearLayout>(R.id.buttonLayout)?.post {
                requireView().findViewById<LinearLayout>(R.id.buttonLayout).performClick()
            }
        }
    }

    /**
     * Seven scale labels looked up once, on first access, from the current view; their order is
     * the index used by updateUnitTextColor and the reveal delays in hidePointerAndUnitText.
     */
    private val unitTextList by lazy {
        arrayListOf(
            requireView().findViewById<TextView>(R.id.unit_256K_Tv),
            requireView().findViewById<TextView>(R.id.unit_512K_Tv),
            requireView().findViewById<TextView>(R.id.unit_1M_Tv),
            requireView().findViewById<TextView>(R.id.unit_2M_Tv),
            requireView().findViewById<TextView>(R.id.unit_4M_Tv),
            requireView().findViewById<TextView>(R.id.unit_8M_Tv),
            requireView().findViewById<TextView>(R.id.unit_20M_Tv)
        )
    }
}
