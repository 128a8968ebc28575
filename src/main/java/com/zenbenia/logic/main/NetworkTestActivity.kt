/*
 * Hosts a speed test page and a network test page in a pager with two tab headers, and acts as the
 * coordinator those pages call back into. Pages report an active test through setTestState, which
 * locks tab clicks, swiping and back navigation, and may register a back-press handler that gets
 * first say on back. Open-ad visibility is kept in a flag and pushed to every registered callback
 * when it changes. The companion starts the screen either for a result under REQUEST_CODE or as a
 * plain launch.
 */
package com.zenbenia.logic.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.bunny.ad.InterstitialAdManager
import core.kit.base.common.ext.ToastUtil
import com.zenbenia.logic.R
import com.zenbenia.logic.main.adapter.VpnPagerAdapter
import com.zenbenia.logic.main.model.ConnectModel
import com.zenbenia.logic.main.model.isConnected
import com.zenbenia.logic.main.widget.ExtendViewPager
import com.free.vpn.library.base.BaseActivity

/**
 * 网络测试
 */
class NetworkTestActivity : BaseActivity(2131427371) {

    /**
     * Built on first access; page 0 is the speed test and page 1 the network test, which is the
     * order changeSelectedState assumes.
     */
    private val fragmentPagerAdapter: VpnPagerAdapter by lazy {
        val fragments = arrayListOf(SpeedTestFragment(), NetworkTestFragment())
        VpnPagerAdapter(supportFragmentManager, fragments)
    }

    /**
     * While true, tab clicks and back presses only show a toast and pager swiping is disabled.
     */
    private var isInTesting = false
    private var backPressEvent: (() -> Boolean)? = null
    /**
     * Callbacks accumulate for the activity's lifetime; nothing here removes them.
     */
    private var openADCallback = mutableListOf<((Boolean) -> Unit)>()

    /**
     * Read when a callback registers, so a newcomer can be told immediately that no open ad is
     * showing.
     */
    private var isShowOpenAd = false

    // Views are looked up on every access
    private val speedTestBtn: TextView
        get() = findViewById(R.id.speedTestBtn)
    private val speedTestLine: View
        get() = findViewById(R.id.speedTestLine)
    private val networkTestBtn: TextView
        get() = findViewById(R.id.networkTestBtn)
    private val networkTestLine: View
        get() = findViewById(R.id.networkTestLine)
    private val viewPager: ExtendViewPager
        get() = findViewById(R.id.viewPager)
    private val speedTestLayout: FrameLayout
        get() = findViewById(R.id.speedTestLayout)
    private val networkTestLayout: FrameLayout
        get() = findViewById(R.id.networkTestLayout)
    private val btnBack: ImageView
        get() = findViewById(R.id.btnBack)

    /**
     * Calls every registered callback in registration order with the same flag.
     */
    private fun callback(isShow: Boolean) {
        openADCallback.forEach {
            it.invoke(isShow)
        }
    }

    /**
     * Position 0 highlights the speed tab and shows its underline; any other position highlights
     * the network tab, with the two colour resources swapped.
     */
    private fun changeSelectedState(position: Int) {
        if (position == 0) {
            speedTestBtn.setTextColor(resources.getColor(2131034354))
            speedTestLine.visibility = View.VISIBLE

            networkTestBtn.setTextColor(resources.getColor(2131034355))
            networkTestLine.visibility = View.GONE
        } else {
            speedTestBtn.setTextColor(resources.getColor(2131034355))
            speedTestLine.visibility = View.GONE

            networkTestBtn.setTextColor(resources.getColor(2131034354))
            networkTestLine.visibility = View.VISIBLE
        }
    }

    private fun initViewPager() {
        viewPager.adapter = fragmentPagerAdapter
        // Only onPageSelected does anything, keeping the headers in sync when the user swipes as
        // well as when a tab is tapped.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                changeSelectedState(position)
            }
        })

        speedTestLayout.setOnClickListener {
            if (!isInTesting) {
                viewPager.currentItem = 0
            } else {
                ToastUtil.show(this@NetworkTestActivity, getString(2131689958))
            }
        }

        networkTestLayout.setOnClickListener {
            if (!isInTesting) {
                viewPager.currentItem = 1
            } else {
                ToastUtil.show(this@NetworkTestActivity, getString(2131689958))
            }
        }

        // The listener is not called for the first page shown, so the header state for page 0 is
        // set by hand.
        changeSelectedState(0)
    }

    /**
     * Swiping is disabled exactly while a test runs, via setCanScroll with the inverted flag.
     */
    fun setTestState(isInTesting: Boolean) {
        this.isInTesting = isInTesting
        viewPager.setCanScroll(!isInTesting)
    }

    /**
     * If no open ad is showing the new callback is invoked at once with false; if one is showing
     * it waits for the next onOpenAdClose.
     */
    fun addOnOpenADCallback(cb: ((isShowing: Boolean) -> Unit)) {
        openADCallback.add(cb)
        if (!isShowOpenAd) {
            cb.invoke(false)
        }
    }

    override fun initViews() {
        btnBack.setOnClickListener {
            onBackPressed()
        }
        initViewPager()
        setActionBar("")
    }

    /**
     * A registered handler returning true consumes back; null or false falls through. Outside a
     * test the "home_int" interstitial is prepared on each press but shown only while connected,
     * then the activity closes via super.
     */
    override fun onBackPressed() {
        if (backPressEvent == null || backPressEvent?.invoke() == false) {
            if (!isInTesting) {
                InterstitialAdManager.instance.prepareInterstitialAd("home_int", null)
                if (ConnectModel.getInstance().state.isConnected()) {
                    InterstitialAdManager.instance.showInterstitialAd("home_int")
                }
                super.onBackPressed()
            } else {
                ToastUtil.show(this, getString(2131689958))
            }
        }
    }

    /**
     * Sets the flag before notifying so callbacks registered in response see the updated state.
     */
    fun onOpenAdShow() {
        isShowOpenAd = true
        callback(true)
    }

    fun onOpenAdClose() {
        isShowOpenAd = false
        callback(false)
    }

    /**
     * Replaces any previous handler; passing null restores the default back behaviour.
     */
    fun registerBackPressEvent(backPressEvent: (() -> Boolean)?) {
        this.backPressEvent = backPressEvent
    }

    companion object {
        /**
         * Request code used by start, so a caller's onActivityResult can tell this screen's result
         * apart.
         */
        const val REQUEST_CODE: Int = 1023
        const val RESULT_DONE = 1
        const val RESULT_FIX = 2
        const val EXTRA_RESULT: String = "EXTRA_RESULT"
        var AUTO_START_TEST: Boolean = false

        /**
         * Stores the flag in the companion before launching, so it persists across launches until
         * set again; this path starts without a result.
         */
        fun startWithAutoTest(context: Activity, autoStart:Boolean) {
            AUTO_START_TEST = autoStart
            context.startActivity(Intent(context, NetworkTestActivity::class.java))
        }

        fun start(context: Activity) {
            context.startActivityForResult(Intent(context, NetworkTestActivity::class.java), REQUEST_CODE)
        }

        /**
         * An Activity context goes through start and can receive a result; any other context needs
         * FLAG_ACTIVITY_NEW_TASK to launch and gets no result back.
         */
        fun startFrom(context: Context) {
            if (context is Activity) {
                start(context)
            } else {
                val intent = Intent(context, NetworkTestActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

    }

}
