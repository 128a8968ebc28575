/*
 * Shows a loading dialog that checks the current billing purchase through BillingManager, then
 * either marks the user VIP and dismisses itself or switches to a retry layout. onViewCreated
 * enters the loading state, which launches verifyVip in the lifecycle scope, and the retry button
 * repeats that path. The callback given to show is held until onDismiss, which passes it the
 * verified purchase, or null if none was verified.
 */
package com.zenbenia.logic.purchase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.content.DialogInterface
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.Purchase
import com.zenbenia.logic.R
import com.valvatec.base.dialog.BaseDialog
import app.core.base.util.ext.click
import core.sdk.vpn.billing.BillingManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

class VipVerifyDialog: BaseDialog() {
    private var verifySuccess: ((purchase: Purchase?) -> Unit)? = null
    private var verifySucPurchase: Purchase? = null

    private fun showLoadingAnim() {
        // Stops back-press cancelling while a check runs; showReVerifyLayout turns cancelling back
        // on.
        isCancelable = false
        requireView().findViewById<LinearLayout>(R.id.layout_loading).visibility = LinearLayout.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.layout_re_verify).visibility = ConstraintLayout.GONE
        val imageView = requireView().findViewById<AppCompatImageView>(R.id.loading)
        val animation = AnimationUtils.loadAnimation(requireActivity(), R.anim.anim_loading)
        // Control points (0.42, 0.1) and (0.58, 0.9) give the spinner an ease-in-out speed curve.
        animation.interpolator = PathInterpolatorCompat.create(0.42f, 0.1f, 0.58f, 0.9f)
        imageView.startAnimation(animation)

        // The check is suspended whenever the dialog is not resumed; each retry tap launches
        // another check.
        lifecycleScope.launchWhenResumed {
            verifyVip()
        }
    }

    private fun showReVerifyLayout() {
        isCancelable = true
        requireView().findViewById<AppCompatImageView>(R.id.loading).clearAnimation()
        requireView().findViewById<LinearLayout>(R.id.layout_loading).visibility = LinearLayout.GONE
        requireView().findViewById<ConstraintLayout>(R.id.layout_re_verify).visibility = ConstraintLayout.VISIBLE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return LayoutInflater.from(requireContext()).inflate(R.layout.dialog_vip_verify, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Clearing the callback after the call means it fires once even if onDismiss runs again.
        verifySuccess?.invoke(verifySucPurchase)
        verifySuccess = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoadingAnim()

        requireView().findViewById<TextView>(R.id.btn_re_verify).click {
            showLoadingAnim()
        }
    }

    fun show(fragmentManager: FragmentManager, verifySuccess: ((purchase: Purchase?) -> Unit)? = null) {
        this.verifySuccess = verifySuccess
        show(fragmentManager, "VipVerifyDialog")
    }

    suspend fun verifyVip() {
        // With no current purchase it returns at once, so the loading layout stays shown and
        // cancelling stays off.
        val purchase = BillingManager.currentPurchase() ?: return
        // A check longer than 10 seconds yields null, which reaches the run branch and shows the
        // retry layout.
        withTimeoutOrNull(10 * 1000L) {
            val ts = System.currentTimeMillis()
            val verifyResult = BillingManager.verifyPurchase(purchase, "purchase")
            val span = System.currentTimeMillis() - ts
            // keep the loading state visible for at least 1.5 seconds
            if (span < 1500L) {
                // Example: a check taking 400 ms waits 1500 + ts − now ≈ 1100 ms more, so loading
                // lasts about 1.5 s.
                delay(1500 + ts - System.currentTimeMillis())
            }
            // Only a positive result counts as verified; zero or negative leads to the retry
            // layout.
            verifyResult > 0
        }?.apply {
            if (this) {
                BillingManager.record(purchase, "purchase")
                BillingManager.setVip(true)

                // Stored so onDismiss can pass this purchase to the caller's callback.
                verifySucPurchase = purchase
                dismissAllowingStateLoss()
            } else {
                showReVerifyLayout()
            }
        } ?: run {
            showReVerifyLayout()
        }
    }
}
