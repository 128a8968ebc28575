/*
 * Shows a four-page welcome pager and routes the user either to purchase or to the main VPN
 * screen. onCreate registers the purchase launcher first and then runs initViews, which builds the
 * pager and buttons according to the plane variant and the layout direction. Button taps go
 * through handleClick, which shows a congrats dialog for VIP users, starts a free trial, or opens
 * PurchaseIntroduceActivity. Every exit path ends in turnToMain, which checks
 * ConnectModel.vpnSdkInitStatus before starting MainActivity and finishing.
 */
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

import app.core.base.util.ext.click
import app.event.EventTracker
import core.kit.base.common.ext.ToastUtil
import core.sdk.vpn.billing.BillingManager
import core.sdk.vpn.billing.CongratsDialog
import core.sdk.vpn.billing.FreeTrialManager
import core.vpn.logic.util.VpnPreferences
import lib.app.base.tools.pkg.UpgradeChecker

import com.zenbenia.logic.R
import com.zenbenia.logic.main.adapter.VpnPagerAdapter
import com.zenbenia.logic.main.model.ConnectModel
import com.zenbenia.logic.main.widget.BannerIndicator
import com.zenbenia.logic.purchase.PurchaseIntroduceActivity

class SplashPurchaseActivity : AppCompatActivity(R.layout.activity_splash_purchase) {
    /**
     * Evaluated once per activity instance, on first read; the adapter, the initial page and the
     * indicator mapping all use this same value.
     */
    private val isRtl by lazy(RtlLocaleCheck)

    /**
     * In RTL the fragments are added in reverse order, so pager position p holds fragment 3 - p;
     * for example, position 3 holds fragment 0.
     */
    private val adapter by lazy {
        if (!isRtl) {
            val list = SplashPurchaseFragment.Companion.run {
                arrayListOf(
                    newInstance(0),
                    newInstance(1),
                    newInstance(2),
                    newInstance(3)
                )
            }
            VpnPagerAdapter(supportFragmentManager, list, 1)
        } else {
            val list = SplashPurchaseFragment.Companion.run {
                arrayListOf(
                    newInstance(3),
                    newInstance(2),
                    newInstance(1),
                    newInstance(0)
                )
            }
            VpnPagerAdapter(supportFragmentManager, list, 1)
        }
    }

    /**
     * Read once, so initNewUserView and the purchase-result callback in onCreate act on the same
     * variant.
     */
    private val plane by lazy(PlaneProvider)

    /**
     * Assigned in onCreate before initViews sets up the click listeners, so handleClick never
     * reads it before it is initialized.
     */
    private lateinit var reqPurchaseLaunch: ActivityResultLauncher<Intent>

    /**
     * The when has no else branch, because PlaneProvider only ever returns 1, 2 or 3.
     */
    private fun initNewUserView() {
        when (plane) {
            PlaneProvider.PLANE_1 -> {
                // PLANE_1 hides the description but keeps both the premium and the free-trial
                // buttons.
                findViewById<TextView>(R.id.goPremiumDesc).visibility = View.GONE
            }
            PlaneProvider.PLANE_2 -> {
                findViewById<TextView>(R.id.goPremiumDesc).apply {
                    // PLANE_2 passes "3" into the description format string; PLANE_3 passes "7".
                    text = getString(R.string.new_user_purchase_desc2, "3")
                }
            }
            // PLANE_3 shows the close button and hides the free-trial button, which leaves close
            // and go-premium as the only choices.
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
            // Renders the HTML markup in the string resource as styled text.
            text = Html.fromHtml(getString(R.string.private_policy_desc))
        }
        findViewById<TextView>(R.id.privatePolicyTv).setOnClickListener {
            startActivity(Intent(this, PrivacyActivity::class.java))
            EventTracker.logEvent("privacy_policy_click", "from" to "about_us")
        }
        findViewById<LinearLayout>(R.id.goPremiumBtn).click {
            handleClick()
        }
        findViewById<LinearLayout>(R.id.tryFreeBtn).click {
            handleClick(true)
        }
        findViewById<ImageView>(R.id.closeBtn).click {
            EventTracker.logEvent("wel_page_close_click")
            // A VIP user who closes the page sees CongratsDialog, and its callback continues to
            // turnToMain; a non-VIP user goes there directly.
            if (BillingManager.isVip()) {
                val purchaseCloseDialog = CongratsDialog(this, 0) {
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
        // With four pages, a limit of 3 keeps every fragment alive from any position.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 3
        if (isRtl) {
            // Starts RTL users at position 3, which holds fragment 0, so both directions open on
            // the same first page.
            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(3)
        }

        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // no -op
            }

            override fun onPageSelected(position: Int) {
                if (isRtl) {
                    // Mirrors the index so the dots count from the logical first page: position 3
                    // selects dot 0 and position 0 selects dot 3.
                    findViewById<BannerIndicator>(R.id.vpIndicator).selectIndex(3 - position)
                } else {
                    findViewById<BannerIndicator>(R.id.vpIndicator).selectIndex(position)
                }
                // The page number sent is the 1-based pager position.
                EventTracker.logEvent("auto_connect", "act" to "wel_page_change", "page" to (position + 1).toString())
            }

            override fun onPageScrollStateChanged(state: Int) {
                // no-op
            }
        })
        // The dot count must match the four fragments in the adapter.
        findViewById<BannerIndicator>(R.id.vpIndicator).populate(4)
    }

    private fun handleClick(isFreeTriaPurchase: Boolean = false) {
        // Both events are logged before branching, so every tap is recorded whatever happens next;
        // the page value is currentItem + 1.
        EventTracker.logEvent("auto_connect", "act" to "wel_page_button_click",
                "page" to findViewById<ViewPager>(R.id.viewPager).currentItem.inc().toString(),
                "button" to (if (isFreeTriaPurchase) "try_free" else "go_premium"))

        EventTracker.logEvent(
            "wel_page_sku_status",
            "status" to (
                if (BillingManager.isSkuAvailable()) {
                    "yes"
                } else {
                    "no"
                }
            )
        )
        // A VIP user gets the congrats dialog whichever button was tapped.
        if (BillingManager.isVip()) {
            val purchaseCloseDialog = CongratsDialog(this, 0) {
                turnToMain()
            }
            purchaseCloseDialog.show()
        } else {
            if (isFreeTriaPurchase) {
                // The free-trial flag is stored before startTrial runs, and the user goes to main
                // without seeing any purchase screen.
                VpnPreferences.isFreeTrialPurchase = true
                FreeTrialManager.startTrial()
                turnToMain()
            } else {
                val intent = Intent(this@SplashPurchaseActivity, PurchaseIntroduceActivity::class.java).apply {
                    putExtra("from", "new_user")
                }
                // The result comes back to the callback registered in onCreate.
                reqPurchaseLaunch.launch(intent)
            }
        }
    }

    /**
     * Clears the translucent bar flags and draws the content behind a transparent status bar.
     */
    fun initViews() {
        // 更新状态栏的显示
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        initNewUserView()
        // The block runs once, after the activity first reaches RESUMED; any exception from
        // logging is swallowed so it cannot crash the page.
        lifecycleScope.launchWhenResumed {
            try{
                EventTracker.logEvent("auto_connect", "act" to "wel_page_show")
            }catch (e :Exception){
            }

        }
    }

    /**
     * 进入Vpn主界面
     */
    private fun turnToMain(isAutoConnect: Boolean = false) {
        // Runs before every branch, so these preferences are reset even when initialization is
        // still pending or has failed.
        VpnPreferences.setPurchaseDialogLastCheckTime(false)
        VpnPreferences.setPurchaseDialogShowing(false)

        /* 1. 如果VPN没有初始化，先初始化 */
        if (ConnectModel.vpnSdkInitStatus == 0) {
            ToastUtil.show(this, getString(R.string.vpn_init_toast))

            EventTracker.logEvent("vpn_init_process",
                    "state" to "initializing"
            )

            ConnectModel.setInitCallback { status ->
                if (status == 0) return@setInitCallback
                val success = status == 1
                if (success) {
                    EventTracker.logEvent("vpn_init_process",
                            "state" to "success"
                    )

                    turnToMain(isAutoConnect)
                } else {
                    EventTracker.logEvent("vpn_init_process",
                            "state" to "fail"
                    )

                    ToastUtil.show(this, getString(R.string.vpn_init_failed))
                    finish()
                }
            }
        } else if (ConnectModel.vpnSdkInitStatus == -1) {
            /* 初始化失败 */
            EventTracker.logEvent("vpn_init_process",
                    "state" to "init_error"
            )

            ToastUtil.show(this, getString(R.string.vpn_init_failed))
            finish()
        } else {
            /* 2. 跳转MainActivity */
            if (packageName in arrayOf("com.vpn.test", "com.debug.vpntest")) {
                if (UpgradeChecker.isInstalled(this, "com.flatin.vpnenter")
                        && UpgradeChecker.getVersionCode(this, "com.flatin.vpnenter") >= 100) {
                    val intent = Intent(this@SplashPurchaseActivity, MainActivity::class.java)
                    if (isAutoConnect) {
                        // The "connect" action is set only when isAutoConnect is true.
                        intent.action = "connect"
                    }
                    startActivity(intent)
                } else {
                    ToastUtil.show(this, getString(R.string.vpn_install_tip))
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
        // Registered in onCreate, before the activity is STARTED, as the Activity Result API
        // requires. The callback proceeds on RESULT_OK, or for PLANE_3 on any result. For example,
        // a PLANE_3 user who backs out of the purchase screen still reaches main, while PLANE_1
        // and PLANE_2 users stay on the welcome page.
        reqPurchaseLaunch = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
            if(it.resultCode == Activity.RESULT_OK || plane == PlaneProvider.PLANE_3){
                turnToMain()
                EventTracker.logEvent("auto_connect",
                        "act" to "wel_page_enter_click",
                        "status" to "not_auto"
                )
            }
        }

        initViews()
    }

    /**
     * super is not called, so Back never closes this page; it only logs on first open.
     */
    override fun onBackPressed() {
        if (VpnPreferences.isFirstOpenApp) {
            EventTracker.logEvent("auto_connect", "act" to "wel_page_back")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This also fires after finish() in turnToMain, so on first open it logs on every
        // destruction, not only when the user leaves via Home.
        if (VpnPreferences.isFirstOpenApp) {
            EventTracker.logEvent("auto_connect", "act" to "wel_page_home")
        }
    }

}
