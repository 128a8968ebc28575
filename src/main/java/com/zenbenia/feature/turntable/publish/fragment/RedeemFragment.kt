/*
 * Shows a redeem shop screen: a product list and a credits counter fed by `RedeemViewModel`
 * LiveData. Tapping a product, or passing a product id in the arguments, opens a confirm dialog.
 * `showConfirmDialog` blocks duplicate dialogs and products the user cannot afford. On confirm,
 * `handleVerifyResult` runs `viewModel.verify()` behind a loading dialog and maps the result code
 * to a success, time-error or network-error dialog. Credits are checked before the confirm dialog
 * and again after a successful verify.
 */
package com.zenbenia.feature.turntable.publish.fragment

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.zenbenia.feature.turntable.publish.bean.Product
import core.logging.library.android.util.AppLogger
import lib.base.ui.view.helper.setOnClick
import shared.core.common.feature.support.Analytics
import shared.core.common.feature.support.router
import shared.core.common.feature.support.statusBarHeight

import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay

import com.zenbenia.feature.turntable.R
import com.zenbenia.feature.turntable.adapter.RedeemProductAdapter
import com.zenbenia.feature.turntable.base.BaseFragment
import com.zenbenia.feature.turntable.dialog.RedeemConfirmDialog
import com.zenbenia.feature.turntable.dialog.TurntableLoadingDialog
import com.zenbenia.feature.turntable.dialog.TurntableStatusDialog
import com.zenbenia.feature.turntable.viewmodel.RedeemViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener

open class RedeemFragment : BaseFragment(), OnItemClickListener, OnItemChildClickListener {
    companion object {
        private const val KEY_FROM = "from"
        private const val KEY_PRODUCT_ID = "productId"
    }

    /**
     * Set when a confirm dialog is shown and cleared by its dismiss listener, so rapid taps or the
     * argument-driven launch cannot stack a second dialog.
     */
    private var isRedeemDialogShowing = false

    /**
     * Both argument values are read once on first access and fall back to an empty string when the
     * argument or bundle is missing.
     */
    private val from by lazy { arguments?.getString(KEY_FROM) ?: "" }
    private val redeemProductId by lazy { arguments?.getString(KEY_PRODUCT_ID) ?: "" }

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(RedeemViewModel::class.java)
    }

    /**
     * Item taps and child-view taps are both routed to `showConfirmDialog` through this fragment's
     * listener overrides.
     */
    private val productAdapter by lazy {
        RedeemProductAdapter().apply {
            setOnItemClickListener(this@RedeemFragment)
            setOnItemChildClickListener(this@RedeemFragment)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_redeem
    }

    override fun initEvent() {
        requireView().findViewById<AppCompatImageView>(R.id.btn_back).setOnClick {
            onBackPressed()
        }
        requireView().findViewById<FrameLayout>(R.id.layout_coins).setOnClick {
            enterTurntable("wallet_icon")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val statusBarHeight: Int = statusBarHeight(requireContext())
        requireView().findViewById<FrameLayout>(R.id.title_layout).setPadding(0, statusBarHeight, 0, 0)


        val productsView = requireView().findViewById<RecyclerView>(R.id.products_list)
        productsView.layoutManager = RedeemLayoutManager(requireContext())
        // Seeded with whatever `productLiveData` already holds; later lists arrive through the
        // observer registered in `onCreate`.
        productsView.adapter = productAdapter.apply {
            setNewData(viewModel.productLiveData.value)
        }

        setupBanner(requireView().findViewById(R.id.top_banner_container))
    }

    override fun onBackPressed() {
        router().backToMainPlansPage(this)
        Analytics.report("shop_home_close", "shop_homepage")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Counts from the displayed number to the new value over 400 ms, for example "120" to 80
        // counts down. If the text is not an integer, such as blank, the value is written
        // directly. A null value animates to 0 but is written as null in the direct branch.
        viewModel.creditsLiveData.observe(this, Observer {
            val creditsView = requireView().findViewById<TextView>(R.id.tv_redeem_credits)
            val current = creditsView.text.toString().toIntOrNull()
            if (current != null) {
                ValueAnimator.ofInt(current, it ?: 0).apply {
                    addUpdateListener {
                        // Uses the nullable `view` so updates that run after the view is gone are
                        // skipped instead of throwing.
                        view?.findViewById<TextView>(R.id.tv_redeem_credits)?.text = "${it.animatedValue}"
                    }
                    duration = 400
                    start()
                }
            } else {
                creditsView.text = it?.toString()
            }
        })
        viewModel.productLiveData.observe(this, Observer {
            productAdapter.setNewData(it)
        })

        Analytics.report("shop_home_imp", "shop_homepage", from)
        // Open the confirm dialog for the product passed in the arguments, if any
        lifecycleScope.launchWhenResumed {
            // Waits 400 ms after resume, then opens the dialog only if the adapter holds a product
            // with that id; a negative position means no match.
            delay(400)
            val position = productAdapter.getPositionById(redeemProductId)
            if (position >= 0) {
                showConfirmDialog(position)
            }
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        showConfirmDialog(position)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        showConfirmDialog(position)
    }

    private fun showConfirmDialog(position: Int) {
        if (isRedeemDialogShowing) {
            return
        }

        // `getItem` can return null for a position outside the list, which is logged and ignored.
        val productItem = productAdapter.getItem(position)
        if (productItem == null) {
            AppLogger.log(getTAG(), "product is null")
            return
        }

        if (!checkCreditsEnough(productItem)) {
            return
        }
        RedeemConfirmDialog(productItem.price)
            .setDismissListener { isRedeemDialogShowing = false }
            .show(childFragmentManager) {
                if (isResumed) {
                    handleVerifyResult(productItem)
                }
            }
        // Set after `show` returns, and cleared again by the dismiss listener.
        isRedeemDialogShowing = true
        Analytics.report("shop_home_imp", "redeem_confirm_dialog", productItem.id)
    }

    private fun handleVerifyResult(item: Product) {
        lifecycleScope.launchWhenResumed {
            val startTime = System.currentTimeMillis()
            val loadingDialog = TurntableLoadingDialog().apply {
                // Cancelling the loading dialog cancels this coroutine, so the pending verify and
                // every result dialog below are abandoned.
                show(this@RedeemFragment.childFragmentManager) { this@launchWhenResumed.cancel() }
            }
            val result = viewModel.verify()
            val resultDuration = System.currentTimeMillis() - startTime
            // Keep the loading dialog visible for at least 1.5 seconds
            if (resultDuration < 1500) {
                delay(1500 - (System.currentTimeMillis() - startTime))
            }

            loadingDialog.cancelLoading()

            // `verify` returns 0 on success and 1 for a time error; any other value is treated as
            // a network error.
            if (result == 0) {
                // If credits fell short since the confirm dialog, `checkCreditsEnough` shows the
                // not-enough dialog and no success dialog appears.
                if (checkCreditsEnough(item)) {
                    router().showRedeemSuccessDialog(this@RedeemFragment, item) {
                        // Runs when the success dialog's action is taken.
                        viewModel.redeem(item)
                    }
                    Analytics.report("shop_home_imp", "redeem_suc_dialog", item.id)
                }
            } else if (result == 1) {
                TurntableStatusDialog().showTimeError(childFragmentManager)
                Analytics.report("shop_home_imp", "redeem_fail_dialog", item.id)
            } else {
                TurntableStatusDialog().showNetError(childFragmentManager)
                Analytics.report("shop_home_imp", "error_network_dialog", item.id)
            }
        }
    }

    private fun checkCreditsEnough(item: Product): Boolean {
        // Credits equal to the price are enough. For example, 100 credits and a price of 100
        // passes, while 99 shows the not-enough dialog, whose action opens the turntable.
        val credits = router().getTurntableCredits()
        val price = item.price
        if (credits < price) {
            TurntableStatusDialog().showCreditsNoEnough(childFragmentManager) {
                enterTurntable("win_coins")
            }
            Analytics.report("shop_home_imp", "redeem_fail_dialog", item.id)
            return false
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the counter from the router without animation. This also gives the credits
        // observer a numeric starting value to animate from.
        requireView().findViewById<TextView>(R.id.tv_redeem_credits).text = "${router().getTurntableCredits()}"
    }

    private fun enterTurntable(from: String) {
        // The page source is always "redeem_page", while `from` only labels the analytics click
        // event.
        router().enterTurntablePage(requireActivity(), "redeem_page")
        Analytics.report("shop_home_click", from)
    }

    /**
     * Hides the banner by default; the class is open so subclasses can override this to fill the
     * container.
     */
    open fun setupBanner(container: FrameLayout) {
        container.visibility = View.GONE
    }
}
