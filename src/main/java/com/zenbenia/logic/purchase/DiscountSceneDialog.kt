/*
 * Shows a discount upsell dialog for one of four entry points: a struck-through original yearly
 * price, the discounted yearly price, a six-image pager and an hour/minute countdown. tryShow
 * checks a companion-wide flag and the DiscountConfig rule for the entry, then builds and shows
 * the dialog; show sets that flag and dismiss clears it. onCreate registers a forever observer on
 * the purchase result, which dismiss removes again. A one-second alpha animation that repeats
 * forever also drives the countdown, since each repeat takes one second off leftSeconds and
 * redraws the digits.
 */
package com.zenbenia.logic.purchase

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import app.event.EventTracker
import core.kit.base.common.ext.ToastUtil
import core.sdk.vpn.billing.BillingManager
import core.sdk.vpn.billing.CongratsDialog
import core.sdk.vpn.billing.PayPlan
import core.sdk.vpn.billing.PurchaseState
import core.sdk.vpn.billing.SkuRepository
import core.sdk.vpn.util.config.DiscountConfig

import com.zenbenia.logic.VpnApplication
import com.zenbenia.logic.main.widget.BannerIndicator

import java.util.Locale

/**
 * 折扣推销弹窗：展示原价/折扣价、图片轮播与倒计时，购买成功后自动关闭
 */

class DiscountSceneDialog(context: FragmentActivity, val from: Int, leftSeconds: Long, val onDismiss: () -> Unit) : Dialog(context, com.zenbenia.logic.R.style.MyDialog) {
    /**
     * The flag lives in the companion, so it is shared by every instance and allows only one of
     * these dialogs on screen at a time.
     */
    companion object {
        /** 是否已有折扣弹窗在显示 */
        private var isSceneShowing: Boolean = false

        /**
         * 尝试显示折扣推销弹窗
         * isSceneShowing 标志确保同一时刻只显示一个折扣弹窗实例。
         *
         * @param activity Activity 上下文
         * @param from 推销入口（0~3）
         */
        fun tryShow(activity: FragmentActivity, from: Int, onDismiss: () -> Unit = {}): Boolean {
            // The flag is set only after super.show succeeds, so a second call made before then is
            // not blocked.
            if (isSceneShowing) return false
            // Any value of from outside 0..3 never shows the dialog.
            val shouldShow = when (from) {
                0 -> DiscountConfig.canShowForClosePm()
                1 -> DiscountConfig.canShowForServerClick()
                2 -> DiscountConfig.canShowForCloseConnectInt()
                3 -> DiscountConfig.canShowForCloseBackInt()
                else -> false
            }
            if (shouldShow) {
                // The countdown starts from the seconds DiscountConfig reports for this entry, not
                // from a fixed length.
                val remaining = DiscountConfig.remainingSeconds(from)
                val dialog = DiscountSceneDialog(activity, from, remaining, onDismiss)
                dialog.show()
                return true
            }
            return false
        }
    }

    private val activity = context
    /**
     * Mutable copy that the animation's repeat callback lowers by one each second.
     */
    private var leftSeconds = leftSeconds
    var timer: ValueAnimator? = null

    /** 监听购买结果，成功则关闭折扣弹窗 */
    private val purchaseObserver = Observer<Boolean> { success ->
        if (!success) return@Observer
        // Records the payment time before the congratulations dialog is shown and this dialog
        // closes.
        BillingManager.lastPayTime = System.currentTimeMillis()
        CongratsDialog(activity, 1) { }.show()
        EventTracker.logEvent("pm_congrat_window_show", "from" to getSourceName(), "plan" to PayPlan.currentPlan())
        dismiss()
    }

    /** 阿拉伯语->右往左 */
    private val RTL = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    private val adapter = object : androidx.viewpager.widget.PagerAdapter() {

        private val imgs = arrayListOf(
            com.zenbenia.logic.R.drawable.opt_pm_1,
            com.zenbenia.logic.R.drawable.opt_pm_2,
            com.zenbenia.logic.R.drawable.opt_pm_3,
            com.zenbenia.logic.R.drawable.opt_pm_4,
            com.zenbenia.logic.R.drawable.opt_pm_5,
            com.zenbenia.logic.R.drawable.opt_pm_6
        )

        override fun getCount(): Int {
            // Hard-coded to match the six entries of imgs.
            return 6
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Each page's key object is its ImageView, so identity with the view decides the
            // match.
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val iv = ImageView(activity)
            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            iv.layoutParams = lp
            iv.scaleType = ImageView.ScaleType.FIT_XY
            if (RTL) {
                // Mirrors the order: in RTL, position 0 shows imgs[5] and position 5 shows
                // imgs[0].
                iv.setImageResource(imgs[imgs.size - 1 - position])
            } else {
                iv.setImageResource(imgs[position])
            }
            container.addView(iv)
            return iv
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window?.setGravity(Gravity.CENTER)
        setContentView(com.zenbenia.logic.R.layout.liuliang_dlg_pm)
        // 宽度与屏幕一致
        val wm: WindowManager? = window?.windowManager
        val display: Display? = wm?.defaultDisplay
        window?.attributes?.width = display?.width!!
        setCancelable(true)
        // Back press closes the dialog, but a touch outside it does not.
        setCanceledOnTouchOutside(false)

        findViewById<TextView>(com.zenbenia.logic.R.id.btnOk).setOnClickListener {
            // The failure callback shows the message as a toast and logs the error code; a true
            // return value counts as the checkout page being shown.
            if (BillingManager.launchPurchase(activity, PayPlan.currentPlan(), "discount_dialog") { msg, code ->
                    ToastUtil.show(VpnApplication.getApplication(), msg)
                    EventTracker.logEvent("gp_pay_fail", "from" to "discount_dialog", "plan" to PayPlan.currentPlan(), "error_code" to code.toString())
                }) {
                EventTracker.logEvent("gp_co_page_show", "from" to "discount_dialog", "plan" to PayPlan.currentPlan())
            }
            // Logged on every click, whether or not the purchase flow launched.
            EventTracker.logEvent("pm_discount_window_ok_click", "from" to getSourceName())
        }
        // observeForever is not tied to a lifecycle, so dismiss has to remove this observer.
        PurchaseState.purchaseResult().observeForever(purchaseObserver)

        findViewById<ImageView>(com.zenbenia.logic.R.id.closeBtn).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(com.zenbenia.logic.R.id.priceOri).apply {
            // Adds the strike-through bit to the existing paint flags, which marks the original
            // price as crossed out.
            paint.flags = paint.flags.or(Paint.STRIKE_THRU_TEXT_FLAG)
        }
        val priceInfo = SkuRepository.getSkuPrices()
        findViewById<TextView>(com.zenbenia.logic.R.id.priceOri).setText(VpnApplication.getApplication().getString(com.zenbenia.logic.R.string.year_unit, priceInfo.yearlyOriginPrice))
        findViewById<TextView>(com.zenbenia.logic.R.id.price).setText(VpnApplication.getApplication().getString(com.zenbenia.logic.R.string.year_unit, priceInfo.yearlyPrice))
        findViewById<ViewPager>(com.zenbenia.logic.R.id.viewPager).adapter = adapter
        findViewById<ViewPager>(com.zenbenia.logic.R.id.viewPager).offscreenPageLimit = 3
        findViewById<ViewPager>(com.zenbenia.logic.R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (RTL) {
                    // Turns the raw pager position back into a logical index for the indicator,
                    // e.g. RTL position 5 lights dot 0. The logged page number still uses the raw
                    // position.
                    findViewById<BannerIndicator>(com.zenbenia.logic.R.id.vpIndicator).selectIndex(adapter.count - 1 - position)
                } else {
                    findViewById<BannerIndicator>(com.zenbenia.logic.R.id.vpIndicator).selectIndex(position)
                }
                EventTracker.logEvent("pm_discount_window_change", "from" to getSourceName(), "page" to (position + 1).toString())
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // Creates one indicator dot per page, six in all.
        findViewById<BannerIndicator>(com.zenbenia.logic.R.id.vpIndicator).populate(adapter.count)
        // Entries 2 and 3 open on the second image and the others on the first. In RTL, index 4 =
        // 6-1-1 shows imgs[1], and index 5 shows imgs[0].
        if (from == 2 || from == 3) {
            if (RTL) {
                findViewById<ViewPager>(com.zenbenia.logic.R.id.viewPager).currentItem = 4
            } else {
                findViewById<ViewPager>(com.zenbenia.logic.R.id.viewPager).currentItem = 1
            }
        } else {
            if (RTL) {
                findViewById<ViewPager>(com.zenbenia.logic.R.id.viewPager).currentItem = 5
            } else {
                findViewById<ViewPager>(com.zenbenia.logic.R.id.viewPager).currentItem = 0
            }
        }

        // 初始化倒计时并启动每秒递减的动画
        updateTimeViews()
        startPulse()
    }

    /**
     * 将剩余秒数实时写入倒计时控件
     */
    private fun updateTimeViews() {
        // Negative remaining time is shown as zero.
        if (leftSeconds < 0) leftSeconds = 0
        val view = findViewById<TextView>(com.zenbenia.logic.R.id.timeSec10)
        // The digits are written only when the countdown views exist in the layout.
        if (view != null) {
            val leftSecond = leftSeconds
            // The timeMin views receive hour digits and the timeSec views receive minute digits;
            // seconds are not shown. Example: 7384 s gives hour 2 and min 3, shown as 0 2 and 0 3.
            val min = leftSecond % 3600 / 60
            val hour = leftSecond / 3600
            findViewById<TextView>(com.zenbenia.logic.R.id.timeMin10).setText(if (hour >= 10) (hour / 10).toString() else "0")
            findViewById<TextView>(com.zenbenia.logic.R.id.timeMin).setText((hour % 10).toString())
            findViewById<TextView>(com.zenbenia.logic.R.id.timeSec10).setText(if (min >= 10) (min / 10).toString() else "0")
            findViewById<TextView>(com.zenbenia.logic.R.id.timeSec).setText((min % 10).toString())
        }
    }

    private fun startPulse() {
        // Alpha goes 1 to 0 to 1 on timeSplit, so the separator blinks once per second.
        timer = ValueAnimator.ofFloat(1.0f, 0.0f, 1.0f)
        timer?.repeatCount = ValueAnimator.INFINITE
        timer?.duration = 1000
        timer?.addUpdateListener { animation ->
            findViewById<TextView>(com.zenbenia.logic.R.id.timeSplit)?.alpha = animation.animatedValue as Float
        }
        timer?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
                // Each repeat counts as one tick of one second, so the minute digits change only
                // every 60 repeats.
                leftSeconds--
                updateTimeViews()
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        timer?.start()
    }

    /**
     * Clears the shared flag, detaches the purchase observer, runs the caller's callback and stops
     * the countdown.
     */
    override fun dismiss() {
        super.dismiss()
        isSceneShowing = false
        PurchaseState.purchaseResult().removeObserver(purchaseObserver)
        onDismiss()
        // Cancelling ends the repeats, so leftSeconds stops changing.
        timer?.cancel()
    }

    override fun show() {
        // An exception from super.show is swallowed: the flag stays false and no show event is
        // logged, while tryShow still returns true.
        try {
            super.show()
            isSceneShowing = true
            EventTracker.logEvent("pm_discount_window_show", "from" to getSourceName())
        } catch (e: Exception) {
        }
    }

    /**
     * Maps the entry index to the source name used in every analytics event of this dialog.
     */
    private fun getSourceName(): String = when (from) {
        0 -> "close_pm"
        1 -> "server_click"
        2 -> "close_connt_int"
        3 -> "close_back_int"
        else -> "unknown"
    }
}
