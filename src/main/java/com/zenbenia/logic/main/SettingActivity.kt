/*
 * Wires the settings screen's four rows, each to a page it opens. FAQ and feedback go through the
 * feedback library's delegate with the source "setting". The per-app proxy screen opens with the
 * settings source. About starts AboutActivity.
 */
package com.zenbenia.logic.main

import android.content.Intent
import android.view.View
import com.free.vpn.library.base.BaseActivity
import com.zenbenia.logic.R
import lib.feedback.FeedbackLauncher

/**
 * The settings screen the home screen's settings button opens: the FAQ and feedback pages, the
 * per-app VPN and the about screen.
 */
class SettingActivity : BaseActivity(R.layout.activity_setting) {
    /**
     * Only click listeners are set here, so the screen holds no state of its own.
     */
    override fun initViews() {
        findViewById<View>(R.id.tvFaq).setOnClickListener { FeedbackLauncher.delegate.openFaq("setting") }
        findViewById<View>(R.id.tvFeedback).setOnClickListener { FeedbackLauncher.delegate.openFeedback("setting") }
        findViewById<View>(R.id.tvAppProxy).setOnClickListener { AppProxyActivity.start(this, AppProxyActivity.SOURCE_SETTINGS) }
        findViewById<View>(R.id.tvAbout).setOnClickListener { startActivity(Intent(this, AboutActivity::class.java)) }
    }
}
