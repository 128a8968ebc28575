/*
 * Shows the products that can be redeemed and the user's credits. Each purchase attempt goes
 * through a credit check, a confirm dialog, a verification step with a minimum loading time, and
 * then a result dialog. RedeemViewModel supplies products and credits through LiveData that
 * onCreate observes, and onResume resets the credits text from walletManager. Row taps, row-child
 * taps and a matching productId argument all lead to showConfirmDialog. Subclasses can override
 * setupBanner to fill the top banner, which is hidden by default.
 */
package com.ixnobex.feature.turntable.publish.fragment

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

import base.common.core.support.log.impl.LogUtil
import base.common.core.turntable.api.model.CommodityInfo
import base.common.core.turntable.util.ShopStatistics
import base.common.core.turntable.util.clickWithTrigger
import base.common.core.turntable.util.getStatusBarHeight
import base.common.core.turntable.util.turntableRouter
import base.common.core.turntable.util.walletManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixnobex.feature.turntable.R
import com.ixnobex.feature.turntable.adapter.RedeemProductAdapter
import com.ixnobex.feature.turntable.base.BaseFragment
import com.ixnobex.feature.turntable.dialog.RedeemConfirmDialog
import com.ixnobex.feature.turntable.dialog.TurntableLoadingDialog
import com.ixnobex.feature.turntable.dialog.TurntableStatusDialog
import com.ixnobex.feature.turntable.viewmodel.RedeemViewModel

import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay

open class RedeemFragment : BaseFragment(), BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Source tag sent with the impression report in onCreate. It falls back to an empty string
     * when the argument is absent.
     */
    private val from: String by lazy {
        arguments?.getString("from") ?: ""
    }

    /**
     * If this id resolves to an adapter position, onCreate opens that product's confirm dialog
     * automatically once the fragment is resumed.
     */
    private val redeemProductId: String by lazy {
        // 自动点击兑换
        arguments?.getString("productId") ?: ""
    }

    /**
     * Scoped to this fragment through ViewModelProviders.of(this).
     */
    private val viewModel: RedeemViewModel by lazy {
        ViewModelProviders.of(this).get(RedeemViewModel::class.java)
    }

    /**
     * The fragment listens for both whole-row and child-view clicks, and both open the same
     * confirm dialog.
     */
    private val productAdapter by lazy {
        RedeemProductAdapter().apply {
            onItemClickListener = this@RedeemFragment
            onItemChildClickListener = this@RedeemFragment
        }
    }

    companion object {
    }

    override fun getLayoutId() = R.layout.fragment_redeem

    override fun initView(savedInstanceState: Bundle?) {
        // Top padding equal to the status bar height keeps the title bar below the status bar.
        requireView().findViewById<FrameLayout>(R.id.title_layout).setPadding(0, requireContext().getStatusBarHeight(), 0, 0)

        requireView().findViewById<RecyclerView>(R.id.products_list).apply {
            layoutManager = RedeemLayoutManager(requireContext())
            adapter = productAdapter.apply {
                // Seeds the adapter with whatever the LiveData already holds. The observer
                // registered in onCreate replaces it on later changes.
                setNewData(viewModel.productLiveData.value)
            }
        }
        requireView().findViewById<FrameLayout>(R.id.top_banner_container).apply {
            setupBanner(this)
        }
    }

    override fun initEvent() {
        requireView().findViewById<AppCompatImageView>(R.id.btn_back).clickWithTrigger {
            onBackPressed()
        }
        requireView().findViewById<FrameLayout>(R.id.layout_coins).clickWithTrigger {
            enterTurntable("wallet_icon")
        }
    }

    override fun onBackPressed() {
        turntableRouter().back(this)
        ShopStatistics.report("shop_home_close", "shop_homepage")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // LiveData delivers only to a started owner, so the view exists when this callback runs.
        viewModel.creditsLiveData.observe(this, Observer {
            // The previous value is parsed from the label. If it is not a number, the new value is
            // written directly instead of animated. Example: text "120" and new credits 80 counts
            // down from 120 to 80 over 400 ms.
            val oldCredits = requireView().findViewById<TextView>(R.id.tv_redeem_credits).text.toString().toIntOrNull()
            if (oldCredits != null) {
                ValueAnimator.ofInt(oldCredits, it ?: 0).apply {
                    addUpdateListener {
                        // Uses view? so animation ticks that arrive after the view is destroyed
                        // are ignored.
                        view?.findViewById<TextView>(R.id.tv_redeem_credits)?.text = animatedValue.toString()
                    }
                    duration = 400
                    start()
                }
            } else {
                requireView().findViewById<TextView>(R.id.tv_redeem_credits).text = it?.toString()
            }
        })

        viewModel.productLiveData.observe(this, Observer<List<CommodityInfo>> {
            productAdapter.setNewData(it)
        })

        ShopStatistics.report("shop_home_imp", "shop_homepage", from)

        // Waits 400 ms after resuming before the auto-open. A negative position means the id was
        // not found, and nothing is shown.
        lifecycleScope.launchWhenResumed {
            delay(400)
            val position = productAdapter.getPositionById(redeemProductId)
            if (position >= 0) {
                showConfirmDialog(position)
            }
        }
    }

    /**
     * Hook for subclasses. The base version hides the container.
     */
    open fun setupBanner(container: FrameLayout) {
        container.visibility = View.GONE
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        showConfirmDialog(position)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        showConfirmDialog(position)
    }

    private fun showConfirmDialog(position: Int) {
        // A position with no item only logs and shows no dialog.
        productAdapter.getItem(position)?.also {
            // Credits below the product's cost show the not-enough dialog, whose action opens the
            // turntable, instead of the confirm dialog.
            if (walletManager().getCredits() < it.coins()) {
                TurntableStatusDialog().showCreditsNoEnough(childFragmentManager) {
                    enterTurntable("win_coins")
                }
                ShopStatistics.report("shop_home_imp", "redeem_fail_dialog", it.id())
            } else {
                RedeemConfirmDialog(it.coins()).show(childFragmentManager) {
                    // 开始1500loading
                    if (isResumed) {
                        handleVerifyResult(it)
                    }
                }
                ShopStatistics.report("shop_home_imp", "redeem_confirm_dialog", it.id())
            }
        } ?: LogUtil.d(TAG, "product is null")
    }

    override fun onResume() {
        super.onResume()
        // Resyncs the label with the wallet on every resume, for example after returning from the
        // turntable. The next LiveData change then animates from this value.
        requireView().findViewById<TextView>(R.id.tv_redeem_credits).text = walletManager().getCredits().toString()
    }

    /**
     * The from parameter is the click source reported here. It shadows the fragment's from
     * property.
     */
    private fun enterTurntable(from: String) {
        turntableRouter().openTurntable(requireActivity(), "redeem_page")
        ShopStatistics.report("shop_home_click", from)
    }

    private fun handleVerifyResult(product: CommodityInfo) {
        // launchWhenResumed suspends the block while the fragment is not resumed.
        lifecycleScope.launchWhenResumed {
            val loadingStartTime = System.currentTimeMillis()
            with(TurntableLoadingDialog()) {
                show(this@RedeemFragment.childFragmentManager) { cancel() }
                val verifyResult = viewModel.verify()
                // Keeps the loading dialog up for at least 1500 ms. Example: if verify takes 600
                // ms, the delay is about 900 ms. The delay is recomputed from the current time, so
                // the time spent between the two clock reads is not double-counted.
                val cost = System.currentTimeMillis() - loadingStartTime
                if (cost < 1500) {
                    delay(1500 + loadingStartTime - System.currentTimeMillis())
                }
                cancelLoading()

                // 0 means success, 1 shows the time-error dialog, and any other value shows the
                // network-error dialog.
                when (verifyResult) {
                    0 -> {
                        with(TurntableStatusDialog()) {
                            showRedeemSuc(this@RedeemFragment.childFragmentManager) {
                                // The redeem call only runs from the success dialog's callback,
                                // not when verification itself succeeds.
                                viewModel.redeem(product)
                            }
                        }
                        ShopStatistics.report("shop_home_imp", "redeem_suc_dialog", product.id())
                    }
                    1 -> {
                        TurntableStatusDialog().showTimeError(this@RedeemFragment.childFragmentManager)
                        ShopStatistics.report("shop_home_imp", "redeem_fail_dialog", product.id())
                    }
                    else -> {
                        TurntableStatusDialog().showNetError(this@RedeemFragment.childFragmentManager)
                        ShopStatistics.report("shop_home_imp", "error_network_dialog", product.id())
                    }
                }
            }
        }
    }

}
