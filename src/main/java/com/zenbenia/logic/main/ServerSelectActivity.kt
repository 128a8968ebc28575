/*
 * Shows a two-tab server picker. Its pages are ServerListFragment instances held by a
 * VpnPagerAdapter, and two header buttons select a page and are restyled whenever the page
 * changes. initViews registers the purchase result launcher, labels the headers, wires the
 * auto-connect, back and wheel buttons, and then builds the pager. The auto-connect button either
 * asks through AutoConnectDialog or connects at once; both connect routes log the same two events
 * and close the screen. On every resume a VIP user is moved to VipServerSelectActivity, and
 * leaving by back may show an interstitial ad when the VPN is connected.
 */
package com.zenbenia.logic.main

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.bunny.ad.InterstitialAdManager
import app.event.EventTracker
import app.common.core.data.config.FeatureFlags
import app.common.core.premium.AutoConnectDialog
import core.sdk.vpn.billing.BillingManager
import com.zenbenia.logic.R
import com.zenbenia.logic.main.adapter.VpnPagerAdapter
import com.zenbenia.logic.main.model.ConnectModel
import com.zenbenia.logic.main.model.isConnected
import com.zenbenia.logic.main.turnable.TurntableActivity
import com.zenbenia.logic.main.widget.ExtendViewPager
import com.zenbenia.logic.purchase.dialog.DiscountSceneDialog
import com.zenbenia.logic.purchase.PurchaseIntroduceActivity
import com.free.vpn.library.base.BaseActivity
import com.google.android.material.appbar.AppBarLayout

class ServerSelectActivity : BaseActivity(R.layout.activity_server_select) {

    /**
     * Set in initViews, so launchPurchaseIntroducePage must not run before that or the lateinit
     * read throws.
     */
    private lateinit var reqPurchaseLaunch: ActivityResultLauncher<Intent>

    /**
     * Read once when the activity object is created, so the tab order and header labels stay fixed
     * for this instance even if the flag changes later.
     */
    private val isActiveCountry = FeatureFlags.Country.isActive()

    /**
     * Built on first access in initViewPager. Its fragments take pager positions 0 and 1, which
     * changeSelectedState and the header click handlers map to speedTestBtn and networkTestBtn.
     */
    private val fragmentPagerAdapter: VpnPagerAdapter  by lazy {
        // The first tab shows the VIP list when the country list is active, otherwise the free list
        val fragmentArrayList =
            arrayListOf<Fragment>(
                ServerListFragment.newInstance(if (isActiveCountry) ServerListFragment.SERVER_LIST_TYPE_VIP else ServerListFragment.SERVER_LIST_TYPE_FREE),
                ServerListFragment.newInstance(if (isActiveCountry) ServerListFragment.SERVER_LIST_TYPE_FREE else ServerListFragment.SERVER_LIST_TYPE_VIP)
            )
        VpnPagerAdapter(
            supportFragmentManager,
            fragmentArrayList
        )
    }

    override fun initViews() {
        // The callback runs when PurchaseIntroduceActivity returns. Any result other than
        // RESULT_OK, such as leaving that page with back, shows DiscountSceneDialog.
        reqPurchaseLaunch =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode != RESULT_OK) {
                    DiscountSceneDialog.show(this, 0)
                }
            }

        this.setActionBar("")
        findViewById<AppBarLayout>(R.id.appbar).setBackgroundResource(R.drawable.bg_appbar_nocard)

        // Only when the country list is inactive do the headers get these string labels; otherwise
        // the layout's own texts stay.
        if(!isActiveCountry) {
            findViewById<TextView>(R.id.speedTestBtn).let {
                it.text = getString(R.string.fastly_network)
            }
            findViewById<TextView>(R.id.networkTestBtn).let {
                it.text = getString(R.string.network_test)
            }
        }

        findViewById<ImageView>(R.id.btnAutoConnect).setOnClickListener {
            // Any other dialog choice leaves this screen open and does nothing.
            if (FeatureFlags.Country.shouldAskAutoConnect()) {
                AutoConnectDialog(this, flag = 2, shouldDelaySetFastlyServer = true)
                { which ->
                    // 1 opens the purchase page, 4 and 3 connect right away
                    when (which) {
                        1 -> {
                            launchPurchaseIntroducePage("server_list_auto_btn")
                        }

                        4, 3 ->{
                            ConnectModel.instance.autoConnect(false)
                            EventTracker.logEvent("server_auto_connect", "screen" to "server_list")
                            EventTracker.logEvent("tem_server_auto_connect")
                            finish()
                        }
                    }
                }.show()
            } else {
                // With no question asked, this connects exactly as choices 4 and 3 do in the
                // dialog.
                ConnectModel.instance.autoConnect(false)
                EventTracker.logEvent("server_auto_connect", "screen" to "server_list")
                EventTracker.logEvent("tem_server_auto_connect")
                finish()
            }
        }

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.btnWheel).setOnClickListener {
            startActivity(Intent(this, TurntableActivity::class.java))
            EventTracker.logEvent("luckywheel_enter", "screen" to "server_list", "from" to "normal")
        }

        initViewPager()
    }

    /**
     * Any position other than 0 counts as the second tab. For example, pos 1 colors networkTestBtn
     * primary_blue and shows its underline, while speedTestBtn turns text_66 and its underline is
     * hidden.
     */
    private fun changeSelectedState(pos: Int) {
        if (pos == 0) {
            findViewById<TextView>(R.id.speedTestBtn).let {
                it.setTextColor(resources.getColor(R.color.primary_blue))
            }
            findViewById<View>(R.id.speedTestLine).let {
                it.visibility = View.VISIBLE
            }

            findViewById<TextView>(R.id.networkTestBtn).let {
                it.setTextColor(resources.getColor(R.color.text_66))
            }
            findViewById<View>(R.id.networkTestLine).let {
                it.visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.speedTestBtn).let {
                it.setTextColor(resources.getColor(R.color.text_66))
            }
            findViewById<View>(R.id.speedTestLine).let {
                it.visibility = View.GONE
            }

            findViewById<TextView>(R.id.networkTestBtn).let {
                it.setTextColor(resources.getColor(R.color.primary_blue))
            }
            findViewById<View>(R.id.networkTestLine).let {
                it.visibility = View.VISIBLE
            }
        }
    }

    private fun initViewPager() {
        findViewById<ExtendViewPager>(R.id.viewPager).let {
            it.adapter = fragmentPagerAdapter
        }

        // onPageSelected fires both for swipes and for currentItem changes made by the header
        // clicks, so the header styling follows either way of switching.
        findViewById<ExtendViewPager>(R.id.viewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                changeSelectedState(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        findViewById<FrameLayout>(R.id.speedTestLayout).let {
            it.setOnClickListener {
                findViewById<ExtendViewPager>(R.id.viewPager).currentItem = 0
            }
        }

        findViewById<FrameLayout>(R.id.networkTestLayout).let {
            it.setOnClickListener {
                findViewById<ExtendViewPager>(R.id.viewPager).currentItem = 1
            }
        }

        // Called once by hand because setting the adapter does not fire onPageSelected for the
        // starting page 0.
        changeSelectedState(0)
    }

    /**
     * The "from" extra carries the entry point label, and the result comes back to the callback
     * registered in initViews.
     */
    fun launchPurchaseIntroducePage(from: String) {
        val intent = Intent(this, PurchaseIntroduceActivity::class.java)
        intent.putExtra("from", from)
        reqPurchaseLaunch.launch(intent)
    }

    override fun onBackPressed() {
        // The ad is prepared on every back press but shown only while ConnectModel reports
        // connected; the super call then closes the activity either way.
        InterstitialAdManager.instance.prepareInterstitialAd("home_int", null)
        if (ConnectModel.instance.state.isConnected()) {
            InterstitialAdManager.instance.showInterstitialAd("home_int")
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        EventTracker.logEvent("server_list", "tap" to "free")
        // Checked on every resume, so a user who becomes VIP on the purchase page is moved to
        // VipServerSelectActivity on return.
        if(BillingManager.isVip()) {
            finish()
            startActivity(Intent(this, VipServerSelectActivity::class.java))
        }
    }
}
