package com.zenbenia.logic.main

import android.app.Activity
import android.content.Intent
import android.widget.ImageView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import core.lib.common.ads.AdManager
import core.lib.common.data.analytics.AnalyticsTracker
import core.lib.common.data.analytics.EventLogger
import core.lib.common.data.config.AppConfig
import core.lib.common.vip.PurchaseRetainDialog
import core.lib.common.vip.VipStatus

import com.zenbenia.logic.R
import com.zenbenia.logic.main.model.ConnectModel
import com.zenbenia.logic.purchase.PurchaseIntroduceActivity
import com.free.vpn.library.base.BaseActivity
import com.google.android.material.appbar.AppBarLayout

class VipServerSelectActivity : BaseActivity(R.layout.activity_select_server) {
    private lateinit var reqPurchaseLaunch: ActivityResultLauncher<Intent>

    override fun initViews() {
        // The launcher is registered in initViews so it exists before any click can call
        // launchPurchaseIntroducePage; any result other than RESULT_OK, including a back press out
        // of the product page, may show the retain dialog when the config enables it.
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

        // VIP users start auto connect and leave this screen; everyone else is sent to the product
        // page tagged with this button as the source.
        findViewById<ImageView>(R.id.btnAutoConnect).setOnClickListener {
            if (VipStatus.isVip()) {
                ConnectModel.getInstance().autoConnect(false)
                AnalyticsTracker.logAction("server_auto_connect", "server_list")
                EventLogger.logEvent("tem_server_auto_connect")
                finish()
            } else {
                // Launch product page if not VIP user
                launchPurchaseIntroducePage("server_list_auto_btn")
            }
        }

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }

        // commitAllowingStateLoss lets the server list be attached even if state was already
        // saved, at the cost of losing this transaction on restore.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, ServerListFragment.newInstance(3))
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


    override fun onBackPressed() {
        val appOpenAdManage = AdManager
        appOpenAdManage.loadAd("home_int")
        // The ad is requested on every back press but shown only while connected.
        if (ConnectModel.getInstance().state.isConnected()) {
            appOpenAdManage.showAd("home_int")
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logPageView(
            "server_list",
            "tap" to "premium"
        )
    }
}
