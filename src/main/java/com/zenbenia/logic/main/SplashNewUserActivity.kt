/*
 * Shows first-run users a three-page swipeable welcome pager with a page indicator, a privacy
 * link, an auto-connect checkbox and two buttons. Both buttons go through handleClick: VIP users
 * see a congratulations dialog, the trial button starts a free trial, and the premium button opens
 * the purchase screen, whose OK result is handled in onCreate. Every route ends in turnToMain,
 * which waits on ConnectModel's VPN init status before opening MainActivity. The purchase launcher
 * must be registered in onCreate before initViews wires the buttons that use it.
 */
package com.zenbenia.logic.main

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.WindowManager

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import android.widget.ImageView
import android.widget.TextView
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

import java.util.Locale

class SplashNewUserActivity : AppCompatActivity(R.layout.activity_splash_new) {

    /**
     * Assigned in onCreate before initViews runs, so it is set before any button click can call
     * launch.
     */
    private lateinit var reqPurchaseLaunch: ActivityResultLauncher<Intent>
    private val viewPager by lazy { findViewById<ViewPager>(R.id.viewPager) }
    private val vpIndicator by lazy { findViewById<BannerIndicator>(R.id.vpIndicator) }
    private val selectedIv by lazy { findViewById<ImageView>(R.id.selectedIv) }
    private val privatePolicyTv by lazy { findViewById<TextView>(R.id.privatePolicyTv) }
    private val goPremiumBtn by lazy { findViewById<View>(R.id.goPremiumBtn) }
    private val tryFreeBtn by lazy { findViewById<View>(R.id.tryFreeBtn) }
    /**
     * Read once, on first use, from the default locale, so a later locale change in this instance
     * is not picked up.
     */
    private val isRtl by lazy {
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }
    /**
     * In RTL the list is reversed, so page 4 sits at index 2 and swiping toward lower indices
     * reaches pages 5 and 6, mirroring the LTR order.
     */
    private val adapter by lazy {

        if (!isRtl) {
            VpnPagerAdapter(
                supportFragmentManager,
                arrayListOf(
                    SplashPurchaseFragment.newInstance(4),
                    SplashPurchaseFragment.newInstance(5),
                    SplashPurchaseFragment.newInstance(6)
                ),
                1
            )
        } else {
            VpnPagerAdapter(
                supportFragmentManager,
                arrayListOf(
                    SplashPurchaseFragment.newInstance(6),
                    SplashPurchaseFragment.newInstance(5),
                    SplashPurchaseFragment.newInstance(4)
                ),
                1
            )
        }
    }

    private fun handleClick(isTryFree: Boolean = false) {
        // The page is logged 1-based from the pager index. In RTL the first page shown is index 2,
        // so it is logged as "3".
        EventTracker.logEvent(
            "auto_connect","act" to "wel_page_button_click",
            "page" to (viewPager.currentItem + 1).toString(),
            "button" to if (isTryFree) "try_free" else "go_premium"
        )
        // Only logs SKU availability; the branch below does not depend on it.
        if (BillingManager.isSkuAvailable()) {
            EventTracker.logEvent("wel_page_sku_status", "status" to "yes")
        } else {
            EventTracker.logEvent("wel_page_sku_status", "status" to "no")
        }
        // The VIP check comes first, so VIP users never start a trial or reach the purchase
        // screen.
        if (BillingManager.isVip()) {
            CongratsDialog(this, 0) { turnToMain(false) }.show()
        } else if (isTryFree) {
            FreeTrialManager.startTrial()
            // The checkbox state becomes the auto-connect choice; it starts selected in
            // initNewUserView.
            turnToMain(selectedIv.isSelected)
        } else {
            val intent = Intent(this, PurchaseIntroduceActivity::class.java)
            intent.putExtra("from", "new_user")
            // Only a RESULT_OK return continues, through the callback registered in onCreate; any
            // other result leaves the user on this screen.
            reqPurchaseLaunch.launch(intent)
        }
    }

    private fun initNewUserView() {
        privatePolicyTv.text = Html.fromHtml(getString(R.string.about_privacy_str2))
        privatePolicyTv.setOnClickListener {
            startActivity(Intent(this, PrivacyActivity::class.java))
            EventTracker.logEvent("privacy_policy_click", "from" to "about_us")
        }

        goPremiumBtn.click { handleClick() }
        tryFreeBtn.click { handleClick(isTryFree = true) }
        // Checked by default, so the trial button auto-connects unless the user unchecks it.
        selectedIv.isSelected = true
        selectedIv.setOnClickListener { selectedIv.isSelected = !selectedIv.isSelected }

        // In RTL layouts the pages are reversed, so start on the last one
        if (isRtl) {
            viewPager.adapter = adapter
            viewPager.offscreenPageLimit = 2
            // Index 2 holds the newInstance(4) page in RTL, the same page LTR shows first at index
            // 0.
            viewPager.currentItem = 2
        } else {
            viewPager.adapter = adapter
            viewPager.offscreenPageLimit = 2
        }
        viewPager.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }


            override fun onPageSelected(position: Int) {
                if (isRtl) {
                    // Maps the reversed RTL order back to indicator slots: position 2 lights slot
                    // 0 and position 0 lights slot 2.
                    vpIndicator.selectIndex(2 - position)
                } else {
                    vpIndicator.selectIndex(position)
                }
                EventTracker.logEvent(
                    "auto_connect","act" to "wel_page_change",
                    "page" to (position + 1).toString()

                )
            }


            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // Three dots to match the three fragments in the adapter; change both together.
        vpIndicator.populate(3)
    }


    private fun turnToMain(autoToConnect: Boolean = false) {

        // Cleared before any check, so onBackPressed and onDestroy stop logging from here on, even
        // if init fails below.
        VpnPreferences.isFirstOpenApp = false
        // Status 0 means initialization is still running: a callback is registered and the method
        // returns until a nonzero status arrives.
        if (ConnectModel.vpnSdkInitStatus == 0) {
            ToastUtil.show(this, getString(R.string.vpn_connecting))
            EventTracker.logEvent("vpn_init_process", "state" to "initializing")
            ConnectModel.setInitCallback { status ->
                if (status == 0) return@setInitCallback
                val success = status == 1
                if (success) {
                    EventTracker.logEvent("vpn_init_process", "state" to "success")
                    // Re-enters this method, which reads ConnectModel.vpnSdkInitStatus again
                    // rather than the callback's status.
                    turnToMain(autoToConnect)
                } else {
                    EventTracker.logEvent("vpn_init_process", "state" to "fail")
                    ToastUtil.show(this, getString(R.string.vpn_init_failed))
                    finish()
                }
            }
            return
        }else if(ConnectModel.vpnSdkInitStatus == -1){
            EventTracker.logEvent("vpn_init_process", "state" to "init_error")
            ToastUtil.show(this, getString(R.string.vpn_init_failed))
            finish()
            return
        }
        // Test builds only continue when the companion app is installed at version 100 or newer
        if (packageName in arrayOf("com.vpn.test", "com.debug.vpntest")) {
            // Both checks must pass. A missing companion package, or one with version code 99,
            // leads to the toast branch.
            if (UpgradeChecker.isInstalled(this, "com.flatin.vpnenter") && UpgradeChecker.getVersionCode(
                    this,
                    "com.flatin.vpnenter"
                ) >= 100
            ) {
                startActivity(
                    Intent(this, MainActivity::class.java).apply {
                        if (autoToConnect) {
                            // The checkbox choice travels only as the intent action; without
                            // auto-connect the intent carries no action.
                            action = "connect"
                        }
                    }
                )
            } else {
                ToastUtil.show(this, getString(R.string.vpn_enter_required))
            }
        } else {
            startActivity(
                Intent(this, MainActivity::class.java).apply {
                    if (autoToConnect) {
                        action = "connect"
                    }
                }
            )
        }
        // Reached on every path without an early return, including the toast branch, so this
        // screen closes there too without opening MainActivity.
        finish()
    }

    fun initViews() {
        // Lays the content out behind a transparent status bar, with the app drawing the system
        // bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        window.addFlags(
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        )
        window.statusBarColor = Color.TRANSPARENT

        initNewUserView()

        // Logs once the activity first reaches the resumed state; any exception thrown by logging
        // is discarded.
        lifecycleScope.launchWhenResumed {
            try {
                EventTracker.logEvent("auto_connect", "act" to "wel_page_show")
            } catch (e: Exception) {
            }
        }
    }

    // Back is blocked on this screen; only the attempt is logged
    override fun onBackPressed() {
        // super is not called, so Back never closes this screen; it only logs while the first-open
        // flag is still set.
        if (VpnPreferences.isFirstOpenApp) {
            EventTracker.logEvent("auto_connect", "act" to "wel_page_back")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launcher is registered here during creation, before the activity starts, as the
        // Activity Result API requires.
        reqPurchaseLaunch = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            if (it.resultCode == Activity.RESULT_OK) {
                turnToMain(false)
                EventTracker.logEvent(
                    "auto_connect",
                    "act" to "wel_page_enter_click", "status" to "not_auto"
                )
            }
        }
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Logs only if the screen is destroyed before turnToMain cleared the first-open flag.
        if (VpnPreferences.isFirstOpenApp) {
            EventTracker.logEvent("auto_connect", "act" to "wel_page_home")
        }

    }
}
