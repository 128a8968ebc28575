/*
 * Shows a full-width discount offer dialog with a six-image pager, a struck-through original price
 * beside a sale price, and a countdown whose colon blinks while the remaining time ticks down each
 * second. The companion gate decides whether to open the dialog for one of four close types. The
 * isShowing flag it checks is set by show() and cleared by dismiss().
 * PurchaseManager.isDiscountAvailable picks between two purchase paths. When it is set, the OK
 * button buys the discount product and an activity-result callback reports success; otherwise it
 * starts the Play purchase, and a purchase-state observer closes the dialog once the user becomes
 * VIP.
 */
package com.zenbenia.logic.purchase.dialog

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zenbenia.inpay.GoodInfo
import com.zenbenia.inpay.PayResultHandler
import core.kit.base.common.ext.ToastUtil
import com.zenbenia.logic.R
import com.zenbenia.logic.VpnApplication
import app.event.EventTracker
import core.sdk.vpn.util.config.DiscountConfig
import com.zenbenia.logic.main.widget.BannerIndicator
import core.sdk.vpn.billing.BillingManager
import core.sdk.vpn.billing.CongratsDialog
import core.sdk.vpn.billing.SkuRepository
import com.zenbenia.logic.purchase.PurchaseManager
import core.sdk.vpn.billing.PayPlan
import core.sdk.vpn.billing.PurchaseState
import com.free.vpn.library.base.BaseActivity
import java.util.Locale

/**
 * closeType (0 to 3) selects the eligibility rule, the analytics label and the first page shown.
 * countdownSeconds is changed in place as the timer runs, and onDismiss runs on every close.
 */
class DiscountSceneDialog(
    private val activity: FragmentActivity,
    private val closeType: Int,
    private var countdownSeconds: Long,
    private val onDismiss: () -> Unit
) : Dialog(activity, R.style.TransparentDialog) {

    companion object {
        /**
         * Process-wide flag; while it is true the companion show returns false, so only one dialog
         * opens through it at a time.
         */
        var isShowing = false

        fun show(
            activity: FragmentActivity,
            closeType: Int,
            onDismiss: () -> Unit = {}
        ): Boolean {
            // The Boolean result tells callers whether the dialog actually opened.
            if (isShowing) return false
            // With the discount flow enabled, a discount product must exist
            if (PurchaseManager.isDiscountAvailable && PurchaseManager.goodInfos
                    .firstOrNull { goodInfo -> goodInfo.productId.contains("discount") } == null
            ) {
                return false
            }

            // Each closeType asks its own DiscountConfig rule, and any other value never shows;
            // for example, closeType 2 consults canShowForCloseConnectInt.
            val shouldShow = when (closeType) {
                0 -> DiscountConfig.canShowForClosePm()
                1 -> DiscountConfig.canShowForServerClick()
                2 -> DiscountConfig.canShowForCloseConnectInt()
                3 -> DiscountConfig.canShowForCloseBackInt()
                else -> false
            }
            if (!shouldShow) return false

            // The timer's starting value is read per close type from DiscountConfig.
            val countdown = DiscountConfig.remainingSeconds(closeType)
            DiscountSceneDialog(activity, closeType, countdown, onDismiss).show()
            return true
        }
    }

    private val isRtl =
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    private var selectedProduct: GoodInfo? = null

    /**
     * Registered only on the non-discount path in onCreate and removed in dismiss. On true it
     * records the pay time, shows the congrats dialog, logs, and closes this dialog; false values
     * are ignored.
     */
    private val vipObserver = Observer<Boolean> { vip ->
        if (vip) {
            BillingManager.lastPayTime = System.currentTimeMillis()
            CongratsDialog(activity, 1) {}.show()
            EventTracker.logEvent(
                "pm_congrat_window_show",
                "from" to getFrom(),
                "plan" to PayPlan.currentPlan(),
                "merchant" to "GP"
            )
            dismiss()
        }
    }

    /**
     * Maps closeType to the "from" label used in analytics and purchase calls; unknown types yield
     * "unknown".
     */
    private fun getFrom(): String = when (closeType) {
        0 -> "close_pm"
        1 -> "server_click"
        2 -> "close_connt_int"
        3 -> "close_back_int"
        else -> "unknown"
    }

    /**
     * Drives both the colon blink and the per-second tick, and is cancelled in dismiss so the
     * ticking stops with the dialog.
     */
    private var blinkAnimator: ValueAnimator? = null

    /**
     * Clamps negatives to zero so the display stops at all zeros. Returns early while the layout
     * is not yet set. The value named minutes holds whole hours and the one named seconds holds
     * minutes within the hour: 7384 gives 2 and 3, shown as 0 2 : 0 3.
     */
    private fun updateCountdownViews() {
        if (this.countdownSeconds < 0) {
            this.countdownSeconds = 0
        }
        if (findViewById<TextView>(R.id.timeSec10) == null) return
        val seconds = (this.countdownSeconds % 3600) / 60
        val minutes = this.countdownSeconds / 3600

        findViewById<TextView>(R.id.timeMin10).text = if (minutes >= 10) "${minutes / 10}" else "0"
        findViewById<TextView>(R.id.timeMin).text = "${minutes % 10}"
        findViewById<TextView>(R.id.timeSec10).text = if (seconds >= 10) "${seconds / 10}" else "0"
        findViewById<TextView>(R.id.timeSec).text = "${seconds % 10}"
    }

    private fun startCountdown() {
        // Alpha goes 1 to 0 to 1 over each 1000 ms cycle and repeats without end, so each repeat
        // marks about one elapsed second.
        blinkAnimator = ValueAnimator.ofFloat(1f, 0f, 1f).apply {
            repeatCount = ValueAnimator.INFINITE
            duration = 1000L
            addUpdateListener { animator ->
                findViewById<TextView>(R.id.timeSplit)?.alpha = animator.animatedValue as Float
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                // Each repeat removes one second and redraws, so the first decrement comes only
                // after a full cycle.
                override fun onAnimationRepeat(animation: Animator) {
                    countdownSeconds--
                    updateCountdownViews()
                }
            })
        }
        blinkAnimator?.start()
    }

    /**
     * Play purchase path: PayFailureHandler receives failures, and the checkout-page event is
     * logged only when launchPurchase reports that it started.
     */
    private fun showPurchasePage() {
        val result = BillingManager.launchPurchase(
            activity,
            PayPlan.currentPlan(),
            "discount_dialog",
            PayFailureHandler
        )
        if (result) {
            EventTracker.logEvent(
                "gp_co_page_show",
                "from" to "discount_dialog",
                "plan" to PayPlan.currentPlan()
            )
        }
    }

    /**
     * Subscribers go through a confirmation dialog first; non-subscribers buy directly.
     */
    private fun purchaseDiscount() {
        if (!BillingManager.isVip()) {
            // Kept for the activity-result callback, as on the subscriber path.
            selectedProduct = PurchaseManager.goodInfos
                .firstOrNull { it.productId.contains("discount") }

            PurchaseManager.launchPurchase(
                activity,
                selectedProduct,
                getFrom(),
                { result ->
                    if (result != "suc") {
                        ToastUtil.show(activity, result)
                    }
                    // An expired token is cleared and the whole purchase is retried, and each
                    // further timeout repeats this.
                    if (result == "token_timeout") {
                        PurchaseManager.clearToken()
                        purchaseDiscount()
                    }
                })
        } else {
            // After confirmation, a user who already holds the discount purchase only sees the
            // congrats dialog, whose callback closes this dialog.
            PurchaseConfirmDialog(activity) {
                if (!PurchaseManager.hasDiscountPurchase) {
                    selectedProduct = PurchaseManager.goodInfos
                        .firstOrNull { it.productId.contains("discount") }

                    PurchaseManager.launchPurchase(
                        activity,
                        selectedProduct,
                        getFrom(),
                        { result ->
                            if (result != "suc") {
                                ToastUtil.show(activity, result)
                            }
                        })
                } else {
                    CongratsDialog(activity, 1) {
                        dismiss()
                    }.show()
                }
            }.show()
        }
    }

    /**
     * Dialog.cancel from the back key also ends here. That way the flag reset, observer removal,
     * onDismiss call and animator cancel happen on every close path.
     */
    override fun dismiss() {
        super.dismiss()
        Companion.isShowing = false
        PurchaseState.purchaseResult().removeObserver(vipObserver)
        onDismiss()
        blinkAnimator?.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window is centred and stretched to the display width.
        window?.setGravity(Gravity.CENTER)
        setContentView(R.layout.dialog_discount_scene)
        val display = window?.windowManager?.defaultDisplay
        window?.attributes?.apply {
            width = display!!.width
        }
        // The back key closes the dialog, but taps outside it do not.
        setCancelable(true)
        setCanceledOnTouchOutside(false)

        // The click follows the same isDiscountAvailable choice as the rest of onCreate and is
        // logged on both paths.
        findViewById<TextView>(R.id.btnOk).setOnClickListener {
            if (PurchaseManager.isDiscountAvailable) purchaseDiscount() else showPurchasePage()
            EventTracker.logEvent(
                "pm_discount_window_ok_click",
                "from" to getFrom()
            )
        }

        if (PurchaseManager.isDiscountAvailable) {
            // The result callback is hooked only when the host is a BaseActivity. It reads
            // selectedProduct when it is called, so it reports the product chosen by the latest
            // purchaseDiscount call.
            if (activity is BaseActivity) {
                activity.setActivityResultCallBack { requestCode, resultCode, data ->
                    PayResultHandler.handleResult(
                        requestCode, resultCode, data,
                        PurchaseManager.ResultCallback(
                            selectedProduct, getFrom(),
                            {
                                // On success it shows congrats, logging OK clicks where clickType
                                // is 1. It then logs the window and closes this dialog.
                                CongratsDialog(activity, 1) { clickType ->
                                    if (clickType == 1) {
                                        EventTracker.logEvent(
                                            "pm_congrat_ok_click",
                                            "plan" to selectedProduct?.productId.toString(),
                                            "merchant" to "sdk_pay",
                                            "name" to selectedProduct?.name.toString()
                                        )
                                    }
                                }.show()
                                EventTracker.logEvent(
                                    "pm_congrat_window_show",
                                    "plan" to selectedProduct?.productId.toString(),
                                    "merchant" to "sdk_pay",
                                    "name" to selectedProduct?.name.toString()
                                )
                                dismiss()
                            }
                        )
                    )
                }
            }

            val product = PurchaseManager.goodInfos
                .firstOrNull { it.productId.contains("discount") }
            if (product != null) {
                // The discount path prefixes prices with a rupee sign; the Play price path shows
                // its strings unchanged.
                findViewById<TextView>(R.id.priceOri).text = VpnApplication.getApplication().getString(
                    R.string.coupon_off, "₹${product.originalPrice}"
                )
                findViewById<TextView>(R.id.price).text = VpnApplication.getApplication().getString(
                    R.string.coupon_off, "₹${product.salePrice}"
                )
            }
        } else {
            // observeForever has no lifecycle owner, which is why dismiss removes the observer
            // explicitly.
            PurchaseState.purchaseResult().observeForever(vipObserver)

            val priceInfo = SkuRepository.getSkuPrices()
            findViewById<TextView>(R.id.priceOri).text = VpnApplication.getApplication().getString(
                R.string.coupon_off, priceInfo.yearlyOriginPrice
            )
            findViewById<TextView>(R.id.price).text = VpnApplication.getApplication().getString(
                R.string.coupon_off, priceInfo.yearlyPrice
            )
        }

        findViewById<ImageView>(R.id.closeBtn).setOnClickListener { dismiss() }
        // The original price is struck through on both paths.
        findViewById<TextView>(R.id.priceOri).apply {
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // offscreenPageLimit 3 keeps up to three neighbouring pages alive on each side of the
        // current one.
        findViewById<ViewPager>(R.id.viewPager).apply {
            adapter = this@DiscountSceneDialog.adapter
            offscreenPageLimit = 3
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // In RTL the pager order is reversed, so the indicator dot is mirrored: position 1
                // selects dot 4. The logged page is the raw position plus one, so RTL and LTR give
                // different numbers for the same image.
                override fun onPageSelected(position: Int) {
                    if (isRtl) {
                        this@DiscountSceneDialog.findViewById<BannerIndicator>(R.id.vpIndicator).selectIndex(5 - position)
                    } else {
                        this@DiscountSceneDialog.findViewById<BannerIndicator>(R.id.vpIndicator).selectIndex(position)
                    }
                    EventTracker.logEvent(
                        "pm_discount_window_change",
                        "from" to getFrom(),
                        "page" to (position + 1).toString()
                    )
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }
        // Six dots, matching getCount and the six images.
        findViewById<BannerIndicator>(R.id.vpIndicator).populate(6)

        // Types 2 and 3 open on the second image and all others on the first. In RTL the mirrored
        // positions 4 and 5 show those same images.
        when (closeType) {
            2, 3 ->
                if (isRtl) {
                    findViewById<ViewPager>(R.id.viewPager).currentItem = 4
                } else {
                    findViewById<ViewPager>(R.id.viewPager).currentItem = 1
                }
            else -> {
                if (isRtl) {
                    findViewById<ViewPager>(R.id.viewPager).currentItem = 5
                } else {
                    findViewById<ViewPager>(R.id.viewPager).currentItem = 0
                }
            }
        }

        // Draws the starting time once, since the first tick only arrives after a full cycle.
        updateCountdownViews()
        startCountdown()
    }

    /**
     * Six drawables, one per pager page, listed in LTR order.
     */
    private val imgs = arrayListOf(
        R.drawable.flyp_discount0,
        R.drawable.flyp_discount1,
        R.drawable.flyp_discount2,
        R.drawable.flyp_discount3,
        R.drawable.flyp_discount4,
        R.drawable.flyp_discount5
    )

    // RTL: List reversal
    // 0 1 2 3 4 5 -> 5 4 3 2 1 0

    private val adapter = object : PagerAdapter() {
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        // In RTL, position p shows imgs[5 - p]; for example, position 5 shows the first image. A
        // new view is made on each call and removed in destroyItem.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(activity).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                scaleType = ImageView.ScaleType.FIT_XY
            }

            if(isRtl){
                imageView.setImageResource(imgs[imgs.size -1 - position])
            }else{
                imageView.setImageResource(imgs[position])
            }

            container.addView(imageView)
            return imageView
        }

        // instantiateItem returns the view itself as the page key, so an equality check is enough.
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
        override fun getCount(): Int = 6
    }

    /**
     * Exceptions from super.show are swallowed, and the flag and show event are set only when it
     * returns normally.
     */
    override fun show() {
        try {
            super.show()
            Companion.isShowing = true
            EventTracker.logEvent(
                "pm_discount_window_show",
                "from" to getFrom()
            )
        } catch (_: Exception) {}
    }
}
