/*
 * Presents renewal plans and starts a purchase for the plan the user taps. initSku fills three
 * plan cards (yearly, half-year, monthly) from PurchaseManager.goodInfos. Each card uses the first
 * good whose plan string contains its keyword, and the card is hidden when no good matches.
 * Tapping a card looks up that good again and passes it to toPay. toPay stores the good in
 * goodInfo, logs a click and launches the purchase, showing a confirmation dialog first when the
 * user is already a subscriber. onActivityResult passes the result to PayResultHandler with a
 * callback built from goodInfo, so toPay must run before a result arrives for the events to carry
 * plan data.
 */
package com.zenbenia.logic.purchase

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zenbenia.inpay.GoodInfo
import com.zenbenia.inpay.PayResultHandler
import core.kit.base.common.ext.ToastUtil
import com.zenbenia.logic.R
import app.event.EventTracker
import core.sdk.vpn.billing.CongratsDialog
import com.zenbenia.logic.purchase.dialog.PurchaseConfirmDialog
import com.zenbenia.logic.utils.onClick
import com.free.vpn.library.base.BaseActivity
import core.sdk.vpn.billing.BillingManager

class PurchaseRenewActivity : BaseActivity(R.layout.activity_purchase_renew) {

    /**
     * Holds the good from the latest toPay call and is read when the payment result returns; it is
     * null until a card is tapped.
     */
    private var goodInfo: GoodInfo? = null

    private fun initSku() {
        // Matching is by substring, so any plan containing "yearly" qualifies and the first one in
        // list order is used.
        val yearlyGood = PurchaseManager.goodInfos.firstOrNull { it.plan.contains("yearly") }
        if (yearlyGood != null) {
            findViewById<View>(R.id.skuYear).findViewById<TextView>(R.id.tvOriginPrice).apply {
                // The strike-through bit is OR-ed into the existing paint flags so flags already
                // set stay on.
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            val tvOffPercent = findViewById<View>(R.id.skuYear).findViewById<TextView>(R.id.tvOffPercent)
            // The highlighted background and the off badge appear only when type is 1 and both
            // prices are above zero; otherwise the plain background is used and the badge is
            // hidden.
            if (yearlyGood.type == 1 && yearlyGood.salePrice.toFloat() > 0 && yearlyGood.originalPrice.toFloat() > 0) {
                findViewById<View>(R.id.skuYear).setBackgroundResource(R.drawable.bg_3540f7_cd43d9_corner_9dp)
                tvOffPercent.visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.skuYear).setBackgroundResource(R.drawable.bg_343437_corner_9dp)
                tvOffPercent.visibility = View.GONE
            }
            // The figure is sale over original: a sale price of 300 and an original price of 1200
            // give 300 / 1200 * 100 = 25, shown as "25%". It is computed even when the badge is
            // hidden; an original price of 0 makes the float division Infinity or NaN, which toInt
            // turns into Int.MAX_VALUE or 0.
            tvOffPercent.text = getString(R.string.off_, ((yearlyGood.salePrice.toFloat() / yearlyGood.originalPrice.toFloat()) * 100).toInt().toString() + "%")
            findViewById<View>(R.id.skuYear).findViewById<TextView>(R.id.tvDaysAndTimeTips).text = getString(R.string.per_year)
            findViewById<View>(R.id.skuYear).findViewById<TextView>(R.id.tvMostPopular).text = getString(R.string.most_popular)
            // INVISIBLE rather than GONE, so tvTitle still takes up its space in the card.
            findViewById<View>(R.id.skuYear).findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
            // Without a positive original price, the struck-through price is made invisible
            // instead of showing ₹0.
            if (yearlyGood.originalPrice.toFloat() > 0) {
                findViewById<View>(R.id.skuYear).findViewById<TextView>(R.id.tvOriginPrice).text = "₹"+yearlyGood.originalPrice
            } else {
                findViewById<View>(R.id.skuYear).findViewById<TextView>(R.id.tvOriginPrice).visibility = View.INVISIBLE
            }
            findViewById<View>(R.id.skuYear).findViewById<TextView>(R.id.tvSalePrice).text = "₹"+yearlyGood.salePrice
            findViewById<View>(R.id.skuYear).findViewById<TextView>(R.id.tvPerDay).text = getString(R.string.per_year)
        } else {
            // With no matching good, the whole card is removed from the layout.
            findViewById<View>(R.id.skuYear).apply {
                visibility = View.GONE
            }
        }

        // Same card-filling steps as the yearly card, with half-year labels and the best_saving
        // tag.
        val halfYearGood = PurchaseManager.goodInfos.firstOrNull { it.plan.contains("halfyear") }
        if (halfYearGood != null) {
            findViewById<View>(R.id.skuHalfYear).findViewById<TextView>(R.id.tvOriginPrice).apply {
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            val tvOffPercent = findViewById<View>(R.id.skuHalfYear).findViewById<TextView>(R.id.tvOffPercent)
            if (halfYearGood.type == 1 && halfYearGood.salePrice.toFloat() > 0 && halfYearGood.originalPrice.toFloat() > 0) {
                findViewById<View>(R.id.skuHalfYear).setBackgroundResource(R.drawable.bg_3540f7_cd43d9_corner_9dp)
                tvOffPercent.visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.skuHalfYear).setBackgroundResource(R.drawable.bg_343437_corner_9dp)
                tvOffPercent.visibility = View.GONE
            }
            tvOffPercent.text = getString(R.string.off_, ((halfYearGood.salePrice.toFloat() / halfYearGood.originalPrice.toFloat()) * 100).toInt().toString() + "%")
            findViewById<View>(R.id.skuHalfYear).findViewById<TextView>(R.id.tvDaysAndTimeTips).text = getString(R.string.half_year)
            findViewById<View>(R.id.skuHalfYear).findViewById<TextView>(R.id.tvMostPopular).text = getString(R.string.best_saving)
            findViewById<View>(R.id.skuHalfYear).findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
            if (halfYearGood.originalPrice.toFloat() > 0) {
                findViewById<View>(R.id.skuHalfYear).findViewById<TextView>(R.id.tvOriginPrice).text = "₹"+halfYearGood.originalPrice
            } else {
                findViewById<View>(R.id.skuHalfYear).findViewById<TextView>(R.id.tvOriginPrice).visibility = View.INVISIBLE
            }
            findViewById<View>(R.id.skuHalfYear).findViewById<TextView>(R.id.tvSalePrice).text = "₹"+halfYearGood.salePrice
            findViewById<View>(R.id.skuHalfYear).findViewById<TextView>(R.id.tvPerDay).text = getString(R.string.half_year)
        } else {
            findViewById<View>(R.id.skuHalfYear).apply {
                visibility = View.GONE
            }
        }

        // Same steps again for the monthly card, labelled with month and flexible.
        val monthlyGood = PurchaseManager.goodInfos.firstOrNull { it.plan.contains("monthly") }
        if (monthlyGood != null) {
            findViewById<View>(R.id.skuMonth).findViewById<TextView>(R.id.tvOriginPrice).apply {
                paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            val tvOffPercent = findViewById<View>(R.id.skuMonth).findViewById<TextView>(R.id.tvOffPercent)
            if (monthlyGood.type == 1 && monthlyGood.salePrice.toFloat() > 0 && monthlyGood.originalPrice.toFloat() > 0) {
                findViewById<View>(R.id.skuMonth).setBackgroundResource(R.drawable.bg_3540f7_cd43d9_corner_9dp)
                tvOffPercent.visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.skuMonth).setBackgroundResource(R.drawable.bg_343437_corner_9dp)
                tvOffPercent.visibility = View.GONE
            }
            tvOffPercent.text = getString(R.string.off_, ((monthlyGood.salePrice.toFloat() / monthlyGood.originalPrice.toFloat()) * 100).toInt().toString() + "%")
            findViewById<View>(R.id.skuMonth).findViewById<TextView>(R.id.tvDaysAndTimeTips).text = getString(R.string.month)
            findViewById<View>(R.id.skuMonth).findViewById<TextView>(R.id.tvMostPopular).text = getString(R.string.flexible)
            findViewById<View>(R.id.skuMonth).findViewById<TextView>(R.id.tvTitle).visibility = View.INVISIBLE
            if (monthlyGood.originalPrice.toFloat() > 0) {
                findViewById<View>(R.id.skuMonth).findViewById<TextView>(R.id.tvOriginPrice).text = "₹"+monthlyGood.originalPrice
            } else {
                findViewById<View>(R.id.skuMonth).findViewById<TextView>(R.id.tvOriginPrice).visibility = View.INVISIBLE
            }
            findViewById<View>(R.id.skuMonth).findViewById<TextView>(R.id.tvSalePrice).text = "₹"+monthlyGood.salePrice
            findViewById<View>(R.id.skuMonth).findViewById<TextView>(R.id.tvPerDay).text = getString(R.string.month)
        } else {
            findViewById<View>(R.id.skuMonth).apply {
                visibility = View.GONE
            }
        }

    }

    private fun toPay(good: GoodInfo?) {
        // A null good arrives when a tapped card's keyword matches nothing in goodInfos, and it is
        // then ignored.
        if (good == null) return

        // Stored before launching so the later onActivityResult callback is built from this good.
        this.goodInfo = good

        EventTracker.logEvent("extend_good_click", "plan" to good.plan, "price" to good.salePrice, "name" to good.name)

        // A subscriber confirms first; the payment then starts only from the dialog callback, and a
        // token timeout there is just shown as a toast without retry.
        if (BillingManager.isVip()) {
            val confirmDialog = PurchaseConfirmDialog(this) {
                PurchaseManager.launchPurchase(this, good, "renew") {
                    // Any result other than "suc" is shown to the user as a toast.
                    if (it != "suc")
                        ToastUtil.show(this@PurchaseRenewActivity, it)
                }
            }
            confirmDialog.show()
        } else {
            PurchaseManager.launchPurchase(this, good, "renew") {
                if (it != "suc")
                    ToastUtil.show(this@PurchaseRenewActivity, it)
                // A non-subscriber whose token timed out has the stored token cleared and toPay
                // called again with the same good; the toast above has already been shown, because
                // the "suc" check runs first.
                if (it == "token_timeout") {
                    PurchaseManager.clearToken()
                    toPay(good)
                }
            }
        }

    }


    override fun initViews() {
        // Cards are filled before click handlers are attached. Each handler repeats the same
        // keyword search with find, so a tap pays for the good the card shows as long as goodInfos
        // has not changed.
        initSku()
        findViewById<TextView>(R.id.tvFreeTrialTips).visibility = View.INVISIBLE

        findViewById<ImageView>(R.id.closeBtn).onClick {
            onBackPressed()
        }
        findViewById<View>(R.id.skuHalfYear).onClick {
            val halfYearGood = PurchaseManager.goodInfos.find { it.plan.contains("halfyear") }
            toPay(halfYearGood)
        }

        findViewById<View>(R.id.skuYear).onClick {
            val yearGood = PurchaseManager.goodInfos.find { it.plan.contains("yearly") }
            toPay(yearGood)
        }

        findViewById<View>(R.id.skuMonth).onClick {
            val oneMonthGood = PurchaseManager.goodInfos.find { it.plan.contains("monthly") }
            toPay(oneMonthGood)
        }

        // The page-view event is logged once per initViews call.
        EventTracker.logEvent("extend_pm_page")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // goodInfo is read at result time, so the callback and the events below use null when no
        // card was tapped in this activity instance.
        PayResultHandler.handleResult(requestCode, resultCode, data, PurchaseManager.ResultCallback(goodInfo, "renew") {
            val congratsDialog = CongratsDialog(this@PurchaseRenewActivity, 1) {
                setResult(Activity.RESULT_OK)
                // Only the value 1 logs the ok-click event; RESULT_OK and finish run whatever
                // value the dialog passes.
                if (it == 1) {
                    // The safe-call toString produces the text "null" when goodInfo is null.
                    EventTracker.logEvent("pm_congrat_ok_click", "plan" to goodInfo?.plan.toString(), "merchant" to "sdk_pay", "name" to goodInfo?.name.toString())
                }
                finish()
            }
            congratsDialog.show()

            // Logged right after show, before the user responds to the dialog.
            EventTracker.logEvent("pm_congrat_window_show", "plan" to goodInfo?.plan.toString(), "merchant" to "sdk_pay", "name" to goodInfo?.name.toString())
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val window = window
        // The translucent-status flag is added before super.onCreate, so it is already on the
        // window before any base-class setup runs.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        super.onCreate(savedInstanceState)
    }
}
