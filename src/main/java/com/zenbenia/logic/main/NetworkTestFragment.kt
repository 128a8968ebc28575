/*
 * Runs a four-step connectivity check screen. A button fades out, then each check runs in turn
 * with its own spinner, result icon and text colour, and a summary view and an analytics event
 * follow. The checks are suspend lambdas kept in TestItem records built from the current view. The
 * server check reads a flag that the earlier network check writes, so list order matters. After a
 * passing run the result button shows an ad and animates the screen back to its start state; after
 * a failing run it finishes the activity and opens MainActivity with action "connect".
 */
package com.zenbenia.logic.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.bunny.InitHelper
import app.bunny.ad.InterstitialAdManager as AdUtils
import app.event.EventTracker
import core.app.common.support.dialog.AdBackGroundDialog
import app.logging.TaggedLogger
import com.valvatec.base.helper.NetworkMonitor
import core.ui.widget.click.ext.singleClick
import app.net.speed.ping.LatencyProbe
import com.zenbenia.logic.R
import com.zenbenia.logic.VpnApplication
import com.zenbenia.logic.VpnApplication as AppStatus
import com.zenbenia.logic.main.model.ConnectModel
import com.zenbenia.logic.main.model.isConnected
import com.zenbenia.logic.main.model.isConnecting
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class NetworkTestFragment : Fragment(),TaggedLogger{
    /**
     * Tag used by the TaggedLogger logging calls in this class.
     */
    override val TAG: String
        get() = "NetworkTestFragment"
    /**
     * Shared model; serverCheck reads its currentServer and state.
     */
    private val connectModel = ConnectModel.getInstance()

    /**
     * The one fade animator in flight, either start or reset; each new fade cancels the previous
     * one so two fades never drive the same views at once.
     */
    private var animator: Animator? = null

    /**
     * Written by serverCheck; checkHost also passes it as the third argument of its failure logs.
     */
    internal var testServerSuccess = false
    /**
     * Written by connectCheck and read by serverCheck, so the server check can only pass if the
     * connect check ran earlier in the same run and passed.
     */
    private var checkNetworkSuccess = false

    /**
     * One check row: its views, the suspend check that produces its result, and the outcome of the
     * last run, which goes into the failure report.
     */
    class TestItem(val tag: String, val layout: View, val progressBar: ProgressBar, val image: ImageView, val text: TextView, val testBlock: suspend ()-> Boolean) {
        var succeeded = false
    }



    /**
     * Insertion order is run order.
     */
    private val testList = mutableListOf<TestItem>()
    /**
     * Rebuilds the rows from the current view, so it needs a created view; clearing first keeps a
     * repeat call from doubling the rows.
     */
    fun initData(){
        EventTracker.logEvent("connection_check_start")
        testList.clear()

        // Placed first because serverCheck depends on the flag this check sets.
        testList.add(TestItem(
            "connect",
            requireView().findViewById<LinearLayout>(R.id.layoutConnectAssess),
            requireView().findViewById<ProgressBar>(R.id.progressBar1),
            requireView().findViewById<ImageView>(R.id.imageResult1),
            requireView().findViewById<TextView>(R.id.textResult1)
        ) testInner@{ return@testInner connectCheck() })

        testList.add(TestItem(
            "server",
            requireView().findViewById<LinearLayout>(R.id.layoutConnectServer),
            requireView().findViewById<ProgressBar>(R.id.progressBar2),
            requireView().findViewById<ImageView>(R.id.imageResult2),
            requireView().findViewById<TextView>(R.id.textResult2)
        ) testInner@{ return@testInner serverCheck() })

        testList.add(TestItem(
            "google",
            requireView().findViewById<LinearLayout>(R.id.layoutGoogle),
            requireView().findViewById<ProgressBar>(R.id.progressBar3),
            requireView().findViewById<ImageView>(R.id.imageResult3),
            requireView().findViewById<TextView>(R.id.textResult3)
        ) testInner@{
            return@testInner checkHost(getString(R.string.network_check_google))
        })

        testList.add(TestItem(
            "facebook",
            requireView().findViewById<LinearLayout>(R.id.layoutFacebook),
            requireView().findViewById<ProgressBar>(R.id.progressBar4),
            requireView().findViewById<ImageView>(R.id.imageResult4),
            requireView().findViewById<TextView>(R.id.textResult4)
        ) testInner@{
            return@testInner checkHost(getString(R.string.network_check_facebook))
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(2131427472, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called here rather than in onCreate because the rows are looked up in the view.
        initData()

        requireView().findViewById<LinearLayout>(R.id.buttonLayout).setOnClickListener(singleClick {
            doStartAnim()
            // 按钮点击
            EventTracker.logEvent("st_tab_button_click", "page" to "network_test")
        })
    }

    override fun onResume() {
        super.onResume()
        EventTracker.logEvent("st_tab_show", "page" to "network_test")
    }

    /**
     * Listeners are removed before cancel because cancel fires onAnimationEnd, which would
     * otherwise schedule startTest or touch views during teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        animator?.removeAllListeners()
        animator?.cancel()
        stopTestAnim()
    }

    private fun doStartAnim() {
        val activity = requireActivity()
        // Tells the host activity a test is in progress; doResetAnim and onTestResult set it back
        // to false.
        if(activity is NetworkTestActivity) {
            activity.setTestState(true)
        }

        animator?.cancel()

        // 300 ms fade of the start button from alpha 1 to 0.
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300

            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                requireView().findViewById<LinearLayout>(R.id.buttonLayout).apply {
                    alpha = 1f - value
                }
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    requireView().findViewById<LinearLayout>(R.id.buttonLayout)?.apply {
                        visibility = View.VISIBLE
                    }
                    requireView().findViewById<LinearLayout>(R.id.testLayout)?.apply {
                        visibility = View.VISIBLE
                    }
                    // The reset fade ends with testLayout at alpha 1 − 1.5 = −0.5, so alpha has to
                    // be restored to 1 before it is shown again.
                    requireView().findViewById<LinearLayout>(R.id.testLayout)?.apply {
                        alpha = 1f
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    requireView().findViewById<LinearLayout>(R.id.buttonLayout)?.apply {
                        visibility = View.GONE
                    }

                    // Waits 300 ms after the button is hidden. The guard tests isAdded first, so
                    // the requireActivity calls after it cannot throw on a detached fragment.
                    InitHelper.runDelayed(300L) {
                        if(!isAdded || view == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                            return@runDelayed
                        }

                        startTest()
                    }
                }
            })
            start()
        }
    }

    /**
     * Returns the screen to its idle state: hides the test views and brings the start button back.
     */
    private fun doResetAnim() {
        val activity = requireActivity()
        if(activity is NetworkTestActivity) {
            activity.setTestState(false)
        }

        animator?.cancel()

        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            // Linear 1000 ms run. The button fades in over the whole second, while testLayout
            // fades 1.5 times faster: at value 0.5 its alpha is 0.25, and it reaches 0 at value
            // 2/3, about 667 ms.
            duration = 1000
            interpolator = LinearInterpolator()

            addUpdateListener { animation ->
                val value = animation.animatedValue as Float

                requireView().findViewById<LinearLayout>(R.id.buttonLayout).apply {
                    alpha = 1f * value
                }
                requireView().findViewById<LinearLayout>(R.id.testLayout).apply {
                    alpha =1f * (1f - 1.5f *value)
                }
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    requireView().findViewById<LinearLayout>(R.id.buttonLayout)?.apply {
                        visibility = View.VISIBLE
                    }
                    requireView().findViewById<LinearLayout>(R.id.testLayout)?.apply {
                        visibility = View.VISIBLE
                    }
                }

                // Hides the test views and the result button and shows the textCheck prompt again.
                override fun onAnimationEnd(animation: Animator) {
                    requireView().findViewById<LinearLayout>(R.id.testLayout)?.apply {
                        visibility = View.GONE
                    }
                    requireView().findViewById<TextView>(R.id.btnResult)?.apply {
                        visibility = View.GONE
                    }
                    requireView().findViewById<TextView>(R.id.textCheck)?.apply {
                        visibility = View.VISIBLE
                    }
                    requireView().findViewById<LinearLayout>(R.id.layoutSuccess)?.apply {
                        visibility = View.GONE
                    }

                    lifecycleScope.launch {
                        // Hides every row so the next run starts with none visible.
                        testList.forEach {
                            it.layout.visibility = View.GONE
                            it.progressBar.visibility = View.GONE
                            it.image.visibility = View.GONE
                        }
                    }

                }
            })
            start()
        }
    }

    private fun showAd() {
        // When the app is in front and isAdShow reports true for "test_int", the ad is shown
        // through AdBackGroundDialog's callback; otherwise showAd is called directly.
        if( AppStatus.getAppFront() && AdUtils.isAdShow("test_int")){
            AdBackGroundDialog(requireActivity()) {
                AdUtils.showAd("test_int")
            }.show()
        }else{
            AdUtils.showAd("test_int")
        }

        // The extra ad log call only happens while the model state is connected.
        if(ConnectModel.getInstance().state.isConnected()) {
            AdUtils.showAdLog("test_int")
        }
    }

    /**
     * Shows the result button, clears the in-progress state and fills the result view for pass or
     * fail.
     */
    private fun onTestResult(success: Boolean) {
        requireView().findViewById<TextView>(R.id.btnResult).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.textCheck).visibility = View.GONE
        val activity = requireActivity()
        if(activity is NetworkTestActivity) {
            activity.setTestState(false)
        }

        if(success) {
            requireView().findViewById<LinearLayout>(R.id.layoutSuccess).visibility = View.VISIBLE

            requireView().findViewById<TextView>(R.id.btnResult).text = VpnApplication.getApplication().getString(2131689801)

            requireView().findViewById<TextView>(R.id.btnResult).setOnClickListener {
                showAd()
                doResetAnim()
            }

        } else {
            requireView().findViewById<LinearLayout>(R.id.layoutFail).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.btnResult).text = VpnApplication.getApplication().getString(2131689698)
            // On failure the button ends this screen and opens MainActivity with action "connect".
            requireView().findViewById<TextView>(R.id.btnResult).setOnClickListener {
                requireActivity().finish()

                val intent = Intent(requireContext(), MainActivity::class.java)
                intent.action = "connect"
                startActivity(intent)
            }
        }

        // Builds a semicolon-terminated list of failed tags; if server and google fail it is
        // "server;google;", and it is empty when all pass.
        var errMsg = StringBuilder()
        testList.forEach {
            if(!it.succeeded) {
                errMsg.append("${it.tag};")
            }
        }
        EventTracker.logEvent("connection_check_result", "page" to "connection_check", "result" to if(success) "success" else "failed", "check_error" to errMsg.toString())

    }

    private fun startTest() {
        // Runs in the view lifecycle scope, so the coroutine is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            var successTest = true
            startTestAnim()

            // Checks run one after another; each row's check is awaited before the next row is
            // touched.
            testList.forEach {
                it.layout.visibility = View.VISIBLE

                it.progressBar.visibility = View.VISIBLE
                it.image.visibility = View.GONE
                it.text.setTextColor(VpnApplication.getApplication().resources.getColor(2131034293))
                // Caps each check at 20 s, and a timeout's null becomes false, so a full run takes
                // at most about 80 s.
                val success = withTimeoutOrNull(20_000) {it.testBlock()} ?: false

                it.text.setTextColor(VpnApplication.getApplication().resources.getColor(2131034294))
                it.progressBar.visibility = View.GONE
                it.image.visibility = View.VISIBLE
                if(success) {
                    it.image.setImageResource(2131165592)
                } else {
                    it.image.setImageResource(2131165642)
                }
                // The overall result is the AND of all checks. One failure makes it false, but the
                // remaining checks still run so every row gets an icon.
                successTest = successTest && success
                it.succeeded = success
            }

            // The result is shown before the spinner stops.
            onTestResult(successTest)
            stopTestAnim()
        }
    }

    private fun startTestAnim() {
        // create rotate animation
        val rotateAnimation = RotateAnimation(
            0f, 360f*10f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 6500
            repeatCount = Animation.INFINITE
            repeatMode = Animation.RESTART
            interpolator = LinearInterpolator()
        }

        // start animation
        requireView().findViewById<ImageView>(R.id.imageCheckAnim).startAnimation(rotateAnimation)
    }

    private fun stopTestAnim() {
        // Uses the nullable view, so it does nothing when the view is already gone, as in
        // onDestroy.
        view?.findViewById<ImageView>(R.id.imageCheckAnim)?.apply {
            clearAnimation()
        }
    }

    /**
     * Any HTTP response code, including error codes, counts as success; only an exception while
     * opening or reading gives false. Cancelling the coroutine disconnects the connection.
     */
    suspend fun checkHost(url: String) : Boolean {
        return suspendCancellableCoroutine { cont ->
            logMessage("check host: $url")
            val connection : HttpURLConnection
            try {
                connection = URL("http://${url}").openConnection() as HttpURLConnection
            } catch (e: Throwable) {
                log("check host openConnection fail: $url", e, testServerSuccess)
                cont.resume(false) {  }
                return@suspendCancellableCoroutine
            }

            // Can run twice, once from finally and once from cancellation; a failing disconnect is
            // only logged.
            val release = {
                logMessage("check host($url): disConnect")
                try {
                    connection.disconnect()
                } catch (e: Throwable) {
                    log("disconnect", e)
                }
            }

            // Cancellation comes from the 20 s timeout in startTest or from the view scope ending.
            cont.invokeOnCancellation {
                logMessage("$url invokeOnCancellation")
                release()
            }

            // Reading responseCode makes the blocking connect and request, so it runs on a new
            // plain thread instead of the coroutine's thread.
            thread {
                val success = try {
                    val responseCode = connection.responseCode
                    logMessage("connection : $responseCode")
                    true
                } catch (e: Throwable) {
                    log("check host responseCode fail: $url", e, testServerSuccess)
                    false
                } finally {
                    release()
                }
                // Resumes only after release, so the connection is already closed when the result
                // arrives.
                cont.resume(success) {  }
            }
        }
    }

    suspend fun connectCheck(): Boolean {
        // The network state query runs on the IO dispatcher, and any exception counts as no
        // network.
        return withContext(Dispatchers.IO) {
            val success = try {
                NetworkMonitor.isNetworkConnected(requireContext())
            } catch (e: Throwable) {
                log("check network error", e)
                false
            }
            logMessage("check network: $success")
            checkNetworkSuccess = success

            success
        }
    }

    /**
     * Returns false when there is no current server. Otherwise it passes only if the ping is
     * positive, the connect check passed and the state is not connecting. A ping of 120 with the
     * network up passes, while a ping of 0 or below fails.
     */
    suspend fun serverCheck(): Boolean {
            return withContext(Dispatchers.IO) {
                log("check server")
                val success = try {
                    val currentServer = connectModel.currentServer ?: return@withContext false
                    val ping = LatencyProbe.measure(currentServer)
                    logMessage("check server: $ping")
                    ping > 0 && checkNetworkSuccess && !connectModel.state.isConnecting()
                } catch (e: Throwable) {
                    log("server check error", e, false)
                    false
                }
                logMessage("test server result: $success")
                // Stored as well as returned; checkHost passes it to its failure logs.
                testServerSuccess = success
                success
            }
    }
}
