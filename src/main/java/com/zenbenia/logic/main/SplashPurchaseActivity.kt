package com.zenbenia.logic.main

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import core.vpn.common.base.util.AppUtil
import core.vpn.common.base.util.toast
import core.vpn.logic.VpnManager
import core.vpn.logic.purchase.FreeTrialManager
import core.vpn.logic.purchase.KeepDialog
import core.vpn.logic.purchase.VpnPurchaseManager
import core.vpn.logic.stats.report.ClickEventReporter
import core.vpn.logic.stats.report.EventReporter
import core.vpn.logic.stats.report.PurchaseEventReporter
import core.vpn.logic.stats.report.VpnEventReporter
import core.vpn.logic.util.VpnPreferences
import core.vpn.logic.util.click

import com.zenbenia.logic.R
import com.zenbenia.logic.main.adapter.VpnPagerAdapter
import com.zenbenia.logic.main.widget.BannerIndicator
import com.zenbenia.logic.purchase.PurchaseIntroduceActivity

class SplashPurchaseActivity : AppCompatActivity(R.layout.activity_splash_purchase) {
    private val isRtl by lazy(RtlLocaleCheck)

    /**
     * The RTL list is the LTR list reversed, so swiping toward the reading direction still moves
     * from page 0 to page 3.
     */
    private val adapter by lazy {
        if (!isRtl) {
            val list = SplashPurchaseFragment.Companion.run {
                arrayListOf(
                    newFragment(0),
                    newFragment(1),
                    newFragment(2),
                    newFragment(3)
                )
            }
            VpnPagerAdapter(supportFragmentManager, list)
        } else {
            val list = SplashPurchaseFragment.Companion.run {
                arrayListOf(
                    newFragment(3),
                    newFragment(2),
                    newFragment(1),
                    newFragment(0)
                )
            }
            VpnPagerAdapter(supportFragmentManager, list)
        }
    }

    private val plane by lazy(PlaneProvider)

    private lateinit var reqPurchaseLaunch: ActivityResultLauncher<Intent>

    private fun initNewUserView() {
        when (plane) {
            PlaneProvider.PLANE_1 -> {
                findViewById<TextView>(R.id.goPremiumDesc).visibility = View.GONE
            }
            PlaneProvider.PLANE_2 -> {
                findViewById<TextView>(R.id.goPremiumDesc).apply {
                    text = getString(R.string.new_user_purchase_desc2, "3")
                }
            }
            PlaneProvider.PLANE_3 -> {
                findViewById<ImageView>(R.id.closeBtn).apply {
                    visibility = View.VISIBLE
                }
                findViewById<LinearLayout>(R.id.tryFreeBtn).apply {
                    visibility = View.GONE
                }
                findViewById<TextView>(R.id.goPremiumDesc).apply {
                    text = getString(R.string.new_user_purchase_desc2, "7")
                }
            }
        }
        findViewById<TextView>(R.id.privatePolicyTv).run {
            text = Html.fromHtml(getString(R.string.private_policy_desc))
        }
        findViewById<TextView>(R.id.privatePolicyTv).setOnClickListener {
            startActivity(Intent(this, PrivacyActivity::class.java))
            ClickEventReporter.report("privacy_policy_click", "about_us")
        }
        findViewById<LinearLayout>(R.id.goPremiumBtn).click {
            handleClick()
        }
        findViewById<LinearLayout>(R.id.tryFreeBtn).click {
            handleClick(true)
        }
        findViewById<ImageView>(R.id.closeBtn).click {
            PurchaseEventReporter.report("wel_page_close_click")
            if (VpnPurchaseManager.isSubscribeValid) {
                val purchaseCloseDialog = KeepDialog(this, 0) {
                    turnToMain()
                }
                purchaseCloseDialog.show()
            } else {
                turnToMain()
            }
        }

        findViewById<ViewPager>(R.id.viewPager).apply {
            adapter = this@SplashPurchaseActivity.adapter
        }
        // A limit of 3 keeps all four pages in memory, so swiping never recreates a fragment.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 3
        if (isRtl) {
            // RTL pages are in reverse order, so page 0 sits at position 3; starting there makes
            // the first page shown the same as in LTR.
            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(3)
        }

        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // no -op
            }

            override fun onPageSelected(position: Int) {
                if (isRtl) {
                    // In RTL the pages are added in reverse, so pager position p shows page 3 - p;
                    // the indicator is flipped back, e.g. position 0 marks dot 3.
                    findViewById<BannerIndicator>(R.id.vpIndicator).select(3 - position)
                } else {
                    findViewById<BannerIndicator>(R.id.vpIndicator).select(position)
                }
                // position + 1 reports pages 1 to 4 by pager position; in RTL that is the reverse
                // of the page index.
                EventReporter.report("auto_connect", "act" to "wel_page_change", "page" to (position + 1).toString())
            }

            override fun onPageScrollStateChanged(state: Int) {
                // no-op
            }
        })
        // The count of 4 must match the number of fragments in the adapter.
        findViewById<BannerIndicator>(R.id.vpIndicator).init(4)
    }

    private fun handleClick(isFreeTriaPurchase: Boolean = false) {
        EventReporter.report("auto_connect", "act" to "wel_page_button_click",
                "page" to findViewById<ViewPager>(R.id.viewPager).currentItem.inc().toString(),
                "button" to (if (isFreeTriaPurchase) "try_free" else "go_premium"))

        PurchaseEventReporter.reportParam(
            "wel_page_sku_status",
            "status" to (
                if (VpnPurchaseManager.isCnSubSkuProductDetailValid()) {
                    "yes"
                } else {
                    "no"
                }
            )
        )
        // A user who already holds a valid subscription sees the keep dialog, and its callback
        // goes to main instead of starting another purchase.
        if (VpnPurchaseManager.isSubscribeValid) {
            val purchaseCloseDialog = KeepDialog(this, 0) {
                turnToMain()
            }
            purchaseCloseDialog.show()
        } else {
            if (isFreeTriaPurchase) {
                // The flag is saved before the purchase call so it is set even though the activity
                // leaves straight away without waiting for the result.
                VpnPreferences.isFreeTrialPurchase = true
                FreeTrialManager.purchaseFreeTrial()
                turnToMain()
            } else {
                val intent = Intent(this@SplashPurchaseActivity, PurchaseIntroduceActivity::class.java).apply {
                    putExtra("from", "new_user")
                }
                reqPurchaseLaunch.launch(intent)
            }
        }
    }

    fun initViews() {
        // 更新状态栏的显示
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        // Lets the layout draw under the transparent status bar; views must handle the inset
        // themselves.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        initNewUserView()
        // Reports the show event only once the activity reaches the resumed state; any exception
        // from the reporter is ignored.
        lifecycleScope.launchWhenResumed {
            try{
                EventReporter.report("auto_connect", "act" to "wel_page_show")
            }catch (e :Exception){
            }

        }
    }

    /**
     * 进入Vpn主界面
     */
    private fun turnToMain(isAutoConnect: Boolean = false) {
        // Resets the purchase dialog state before leaving, whatever path is taken below.
        VpnPreferences.setPurchaseDialogLastCheckTime(false)
        VpnPreferences.setPurchaseDialogShowing(false)

        /* 1. 如果VPN没有初始化，先初始化 */
        if (VpnManager.initState == 0) {
            toast(getString(R.string.vpn_init_toast))

            VpnEventReporter.report("vpn_init_process",
                    "state" to "initializing"
            )

            VpnManager.initVpnSdk { success ->
                if (success) {
                    VpnEventReporter.report("vpn_init_process",
                            "state" to "success"
                    )

                    // After a successful init this calls itself again; initState is then expected
                    // to be non-zero, so the second pass goes to the main screen branch.
                    turnToMain(isAutoConnect)
                } else {
                    VpnEventReporter.report("vpn_init_process",
                            "state" to "fail"
                    )

                    toast(getString(R.string.vpn_init_failed))
                    finish()
                }
            }
        } else if (VpnManager.initState == -1) {
            /* 初始化失败 */
            VpnEventReporter.report("vpn_init_process",
                    "state" to "init_error"
            )

            toast(getString(R.string.vpn_init_failed))
            finish()
        } else {
            /* 2. 跳转MainActivity */
            if (packageName in arrayOf("com.vpn.test", "com.debug.vpntest")) {
                if (AppUtil.isAppInstalled(this, "com.flatin.vpnenter")
                        && AppUtil.getAppVersionCode(this, "com.flatin.vpnenter") >= 100) {
                    val intent = Intent(this@SplashPurchaseActivity, MainActivity::class.java)
                    if (isAutoConnect) {
                        intent.action = "connect"
                    }
                    startActivity(intent)
                } else {
                    toast(getString(R.string.vpn_install_tip))
                }
            } else {
                val intent = Intent(this@SplashPurchaseActivity, MainActivity::class.java)
                if (isAutoConnect) {
                    intent.action = "connect"
                }
                startActivity(intent)
            }

            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering must happen in onCreate, before the activity is started; launching an
        // unregistered launcher from handleClick would fail.
        reqPurchaseLaunch = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
            // PLANE_3 goes to main after the purchase screen closes even without RESULT_OK,
            // because that plane hides the try-free button and has no other path forward besides
            // the close button.
            if(it.resultCode == Activity.RESULT_OK || plane == PlaneProvider.PLANE_3){
                turnToMain()
                EventReporter.report("auto_connect",
                        "act" to "wel_page_enter_click",
                        "status" to "not_auto"
                )
            }
        }

        initViews()
    }

    /**
     * super is not called, so the back key does not close this screen; it is only reported on
     * first launch.
     */
    override fun onBackPressed() {
        if (VpnPreferences.isFirstOpenApp) {
            EventReporter.report("auto_connect", "act" to "wel_page_back")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (VpnPreferences.isFirstOpenApp) {
            EventReporter.report("auto_connect", "act" to "wel_page_home")
        }
    }

}
