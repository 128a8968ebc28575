/*
 * Shows the user's invite code and a seven-slot track of invite rewards, and pays coins for new
 * invites the server reports. updateInviteInfo is the one path to the server. It is reached from
 * initData when a code is stored, from initViews when no code is stored but checkBinding returns
 * true, and from the refresh button. It runs the spinner, saves the code and total in InviteStore,
 * then passes the count to updateInviteUI on the main thread. updateInviteUI compares that count
 * with InviteStore.inviteCount to credit RewardManager, then redraws the slots through
 * initInviteUI.
 */
package com.zenbenia.logic.main

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Paint
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import app.event.EventTracker
import app.shared.module.feature.data.InviteStore
import app.shared.module.feature.data.RewardTable
import app.shared.module.feature.data.reward.RewardManager
import app.shared.module.feature.widget.ClipboardUtil
import app.shared.module.feature.widget.InviteRuleDialog
import app.shared.module.network.InviteApi
import core.kit.base.common.ext.ToastUtil
import lib.base.ui.view.helper.setOnClick

import com.zenbenia.logic.R
import com.zenbenia.logic.main.share.ShareDialog
import com.free.vpn.library.base.BaseActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InviteActivity : BaseActivity(R.layout.activity_invite) {
    companion object {
        /**
         * Only records the source sent with the share_page_show event in onResume; the value lives
         * in the companion, so every later instance reuses it until it is set again.
         */
        fun launch(from: String) {
            this.from = from
        }
        private var from = "home"
    }
    private var refreshAnim: ValueAnimator? = null
    /**
     * Start time of the current spin, read by stopRefreshAnim to keep the spinner up for at least
     * three seconds.
     */
    private var refreshAnimTime = 0L
    /**
     * Index i of this array and of rwdView and checkView belongs to the same slot. The arrays are
     * looked up on first use, which happens through initInviteUI in initViews.
     */
    private val indexView by lazy { arrayOf<TextView>(findViewById(R.id.inviteItemIndex1), findViewById(R.id.inviteItemIndex2), findViewById(R.id.inviteItemIndex3), findViewById(R.id.inviteItemIndex4), findViewById(R.id.inviteItemIndex5), findViewById(R.id.inviteItemIndex6), findViewById(R.id.inviteItemIndex7)) }
    private val rwdView by lazy { arrayOf<TextView>(findViewById(R.id.inviteItemRwd1), findViewById(R.id.inviteItemRwd2), findViewById(R.id.inviteItemRwd3), findViewById(R.id.inviteItemRwd4), findViewById(R.id.inviteItemRwd5), findViewById(R.id.inviteItemRwd6), findViewById(R.id.inviteItemRwd7)) }
    private val checkView by lazy { arrayOf<ImageView>(findViewById(R.id.inviteItemCheck1), findViewById(R.id.inviteItemCheck2), findViewById(R.id.inviteItemCheck3), findViewById(R.id.inviteItemCheck4), findViewById(R.id.inviteItemCheck5), findViewById(R.id.inviteItemCheck6), findViewById(R.id.inviteItemCheck7),) }
    /**
     * Start margin of the progress bar as read by initInviteUI; while it is zero, updateInviteUI
     * leaves the margin alone.
     */
    private var progressBarMargin = 0

    override fun initData() {
        super.initData()
        val inviteCode = InviteStore.inviteCode
        // Without a stored code, initViews decides whether to fetch, so no request starts here.
        if (inviteCode.isEmpty()) {
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            updateInviteInfo()
        }
    }

    override fun initModels() {
        super.initModels()
        RewardManager.coins.observe(this) {
            // Null values are skipped, so the label keeps its last text.
            it?.apply {
                findViewById<TextView>(R.id.textVipTime).text = toString()
            }
        }
    }

    override fun initViews() {
        super.initViews()
        setActionBar(R.string.invite_coins_page_title)
        findViewById<TextView>(R.id.enterCodeTv).apply {
            paint.flags = paint.flags or Paint.UNDERLINE_TEXT_FLAG
            setOnClick {
                InviteRuleDialog.logEvent("share_page")
                InviteRuleDialog(this@InviteActivity).show()
            }
        }
        val inviteCode = InviteStore.inviteCode
        if (inviteCode.isEmpty()) {
            lifecycleScope.launch(Dispatchers.IO) {
                val response = InviteApi.checkBinding()
                // A failed request or a false result leaves the page without a code.
                if (response.getOrNull() == true) {
                    updateInviteInfo()
                }
            }
        } else {
            findViewById<TextView>(R.id.inviteCodeTv).text = inviteCode
        }
        findViewById<ImageView>(R.id.copyIv).setOnClick {
            ClipboardUtil.copy(findViewById<TextView>(R.id.inviteCodeTv).text.toString())
        }
        findViewById<FrameLayout>(R.id.inviteBtn).setOnClick {
            EventTracker.logEvent("invite_btn_click")
            ShareDialog().show(supportFragmentManager, "share")
        }
        findViewById<ImageView>(R.id.refreshBtn).apply {
            setOnClick {
                lifecycleScope.launch(Dispatchers.IO) {
                    updateInviteInfo()
                }
            }
        }
        initInviteUI()
    }

    /**
     * index is the number printed on the first slot, and each slot shows its number and its reward
     * as +N from RewardTable, in the grey color. For example, index 3 labels the slots 3 to 9.
     */
    private fun initInviteUI(index: Int = 1) {
        findViewById<ProgressBar>(R.id.inviteProgressBar).apply {
            progress = 0
            // Because the margin is read in a posted task, it records whatever start margin is
            // current when the task runs, after any synchronous change that follows this call.
            post {
                findViewById<ProgressBar>(R.id.inviteProgressBar).run {
                    progressBarMargin = (layoutParams as FrameLayout.LayoutParams).marginStart
                }
            }
        }
        indexView.forEachIndexed { i, textView ->
            textView.text = (i + index).toString()
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_9))
        }
        rwdView.forEachIndexed { i, textView ->
            textView.text = "+${RewardTable.rewardFor(i + index)}"
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_9))
        }
    }

    private fun startRefreshAnim() {
        refreshAnimTime = System.currentTimeMillis()
        findViewById<ImageView>(R.id.refreshBtn).apply {
            // The button stays disabled until stopRefreshAnim enables it again, so taps cannot
            // start more fetches while it spins.
            isEnabled = false
            // The previous animator is cancelled; the new one turns once a second until
            // stopRefreshAnim cancels it.
            refreshAnim?.cancel()
            refreshAnim = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 1000L
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                addUpdateListener {
                    findViewById<ImageView>(R.id.refreshBtn).rotation = 360 * (it.animatedValue as Float)
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }
                    override fun onAnimationEnd(animation: Animator) {

                    }
                    // The rotation is reset on cancel, which is how the spinner stops.
                    override fun onAnimationCancel(animation: Animator) {
                        findViewById<ImageView>(R.id.refreshBtn).rotation = 0f
                    }
                    override fun onAnimationRepeat(animation: Animator) {

                    }

                })
                start()
            }
        }
    }

    private fun stopRefreshAnim() {
        // Keeps the spinner visible for at least 3000 ms after startRefreshAnim. A fetch that took
        // 1200 ms waits 1800 ms more; one that took 3500 ms stops at once.
        val duration = System.currentTimeMillis() - refreshAnimTime

        if (3000 - duration <= 0) {
            findViewById<ImageView>(R.id.refreshBtn).isEnabled = true
            refreshAnim?.cancel()
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                try {
                    delay(3000 - duration)
                    findViewById<ImageView>(R.id.refreshBtn).isEnabled = true
                } finally {
                    refreshAnim?.cancel()
                }
            }
        }
    }

    private fun updateInviteUI(inviteCount: Int) {
        if (InviteStore.inviteCount != inviteCount) {
            val add = inviteCount - InviteStore.inviteCount
            // A count lower than the stored one returns before any redraw, so the track never
            // moves back.
            if (add <= 0) {
                return
            }
            // Pays each new invite at its own position. With a stored 2 and a server count of 4,
            // this gives rewardFor(3) + rewardFor(4).
            val rwd = (1..add).sumOf {
                RewardTable.rewardFor(InviteStore.inviteCount + it)
            }
            // The count is stored before crediting, so a later call with the same count finds no
            // difference and pays nothing again.
            InviteStore.inviteCount = inviteCount
            RewardManager.addCoins(rwd)
            ToastUtil.show(this, getString(R.string.invite_update_fmt, add))
        }
        if (inviteCount <= 0) {
            return
        }
        // Below seven invites the slots show 1 to 7 and the first inviteCount of them are checked.
        // Progress is (count - 1) * 15 + 7, so three invites give 37.
        if (inviteCount < 7) {
            initInviteUI()
            for (i in 0..6) {
                if (i < inviteCount) {
                    indexView[i].setTextColor(ContextCompat.getColor(this, R.color.color_2))
                    rwdView[i].setTextColor(ContextCompat.getColor(this, R.color.color_2))
                    checkView[i].isVisible = true
                } else {
                    indexView[i].setTextColor(ContextCompat.getColor(this, R.color.color_9))
                    rwdView[i].setTextColor(ContextCompat.getColor(this, R.color.color_9))
                    checkView[i].isVisible = false
                }
            }
            // Puts back the recorded margin, which the seven-or-more branch sets to zero.
            if (progressBarMargin != 0) {
                findViewById<ProgressBar>(R.id.inviteProgressBar).layoutParams =
                    (findViewById<ProgressBar>(R.id.inviteProgressBar).layoutParams as FrameLayout.LayoutParams).apply{
                        marginStart = progressBarMargin
                    }
            }
            findViewById<ProgressBar>(R.id.inviteProgressBar).progress = (inviteCount - 1) * 15 + 7
        } else {
            // From seven on, the labels slide so that the fifth slot shows the current count:
            // seven gives 3 to 9, ten gives 6 to 12. The first five slots are checked and progress
            // is fixed at 75.
            initInviteUI(3 + (inviteCount - 7))
            for (i in 0..6) {
                if (i < 5) {
                    indexView[i].setTextColor(ContextCompat.getColor(this, R.color.color_2))
                    rwdView[i].setTextColor(ContextCompat.getColor(this, R.color.color_2))
                    checkView[i].isVisible = true
                } else {
                    indexView[i].setTextColor(ContextCompat.getColor(this, R.color.color_9))
                    rwdView[i].setTextColor(ContextCompat.getColor(this, R.color.color_9))
                    checkView[i].isVisible = false
                }
            }
            findViewById<ProgressBar>(R.id.inviteProgressBar).layoutParams =
                (findViewById<ProgressBar>(R.id.inviteProgressBar).layoutParams as FrameLayout.LayoutParams).apply {
                    marginStart = 0
                }
            findViewById<ProgressBar>(R.id.inviteProgressBar).progress = 12 * 6 + 3

        }
    }

    /**
     * Makes updateInviteInfo skip a fetch while one is in flight; it is set only after the spinner
     * has started on the main thread.
     */
    private var isRefreshing = false

    override fun onResume() {
        super.onResume()
        EventTracker.logEvent("share_page_show", "from" to from)
    }

    /**
     * Called from IO coroutines, and all view work goes through withContext(Dispatchers.Main). The
     * spinner stops before the result is checked, so a failed fetch leaves the stored values and
     * the track unchanged.
     */
    suspend fun updateInviteInfo() {
        if (isRefreshing) {
            return
        }
        withContext(Dispatchers.Main) {
            startRefreshAnim()
        }
        isRefreshing = true
        val response = InviteApi.fetchInviteInfo()
        isRefreshing = false
        withContext(Dispatchers.Main) {
            stopRefreshAnim()
        }
        val data = response.getOrNull()
        if (data == null) {
            return
        }
        InviteStore.inviteCode = data.code
        InviteStore.inviteTotal = data.total
        // -1 marks a count that was never synced. The first server count is stored as it is, so
        // updateInviteUI finds no difference and credits no coins for that count.
        if (InviteStore.inviteCount == -1) {
            InviteStore.inviteCount = data.count
        }
        withContext(Dispatchers.Main) {
            findViewById<TextView>(R.id.inviteCodeTv).text = InviteStore.inviteCode
            updateInviteUI(data.count)
        }
    }
}
