/*
 * Opens a server list screen that hosts a ServerListFragment of the all-servers type below an app
 * bar with a custom background. Its auto-connect button behaves differently by billing state. VIP
 * users start auto-connect and the screen closes. Other users are sent to the purchase page
 * through a result launcher, and a non-OK result may show a retain dialog. Back presses go through
 * the shared interstitial ad flow before the screen closes.
 */
package com.zenbenia.logic.main

import android.app.Activity
import android.content.Intent
import android.widget.ImageView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import app.bunny.ad.InterstitialAdManager
import app.event.EventTracker
import core.lib.common.data.config.AppConfig
import core.lib.common.vip.PurchaseRetainDialog
import core.sdk.vpn.billing.BillingManager

import com.zenbenia.logic.R
import com.zenbenia.logic.main.model.ConnectModel
import com.zenbenia.logic.main.model.isConnected
import com.zenbenia.logic.purchase.PurchaseIntroduceActivity
import com.free.vpn.library.base.BaseActivity
import com.google.android.material.appbar.AppBarLayout

class VipServerSelectActivity : BaseActivity(R.layout.activity_select_server) {
    /**
     * Registered in initViews and used by launchPurchaseIntroducePage, so initViews must run first
     * or the lateinit access throws.
     */
    private lateinit var reqPurchaseLaunch: ActivityResultLauncher<Intent>

    override fun initViews() {
        // The callback treats any result other than RESULT_OK, including a cancelled purchase
        // page, as a missed purchase, and it shows the retain dialog only when the config flag
        // allows it.
        reqPurchaseLaunch = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode != Activity.RESULT_OK) {
                if (AppConfig.isRetainDialogEnabled()) {
                    PurchaseRetainDialog(this).show()
                }
            }
        }

        setActionBar("")
        findViewById<AppBarLayout>(R.id.appbar).setBackgroundResource(R.drawable.ic_vip_bg)

        // For non-VIP users, the purchase page is tagged "server_list_auto_btn" and its result
        // comes back to the callback registered above.
        findViewById<ImageView>(R.id.btnAutoConnect).setOnClickListener {
            if (BillingManager.isVip()) {
                ConnectModel.instance.autoConnect(false)
                EventTracker.logEvent("server_auto_connect", "screen" to "server_list")
                EventTracker.logEvent("tem_server_auto_connect")
                finish()
            } else {
                // Launch product page if not VIP user
                launchPurchaseIntroducePage("server_list_auto_btn")
            }
        }

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }

        // commitAllowingStateLoss does not throw if the state is already saved, but the fragment
        // swap can then be lost when the state is restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, ServerListFragment.newInstance(ServerListFragment.SERVER_LIST_TYPE_ALL))
            .commitAllowingStateLoss()
    }

    /**
     * Launch PurchaseIntroduceActivity.
     * Parameter 'from' is passed as an extra to tell where the product page is launched from.
     */
    fun launchPurchaseIntroducePage(from: String) {
        val intent = Intent(this, PurchaseIntroduceActivity::class.java).apply {
            putExtra("from", from)
        }
        reqPurchaseLaunch.launch(intent)
    }


    /**
     * The ad is prepared on every back press but shown only while connected, and both happen
     * before super closes the screen.
     */
    override fun onBackPressed() {
        val appOpenAdManage = InterstitialAdManager.instance
        appOpenAdManage.prepareInterstitialAd("home_int", null)
        if (ConnectModel.instance.state.isConnected()) {
            appOpenAdManage.showInterstitialAd("home_int")
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // This fires on each resume, including the return from the purchase page.
        EventTracker.logEvent(
            "server_list",
            "tap" to "premium"
        )
    }
}
