/*
 * Offers extra spins once a limit is reached. It labels a button with a remote-configured count,
 * plays a reward video on tap, and passes that count to the caller's callback before closing.
 * While the ad is requested, a spinning loading icon replaces the label. The icon's visibility
 * also serves as the guard against repeated taps. Every dismissal calls AdManager.release. The
 * tag-taking show is overridden so it does nothing once the manager is destroyed or has saved its
 * state.
 */
package com.zenbenia.feature.turntable.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import core.base.common.data.store.RemoteConfig
import lib.base.ui.view.helper.setOnClick
import shared.core.common.feature.support.AdManager
import com.zenbenia.feature.turntable.R
import com.zenbenia.feature.turntable.base.BaseDialogFragment

class ReachLimitDialog : BaseDialogFragment() {

    override fun getLayoutId() = R.layout.dialog_reach_limit

    /**
     * Read once per dialog from the "rotate_info" config, with a default of 5. The same value
     * feeds both the label and the callback, so the number shown matches the number granted.
     */
    private val limitByReward by lazy {
        RemoteConfig("rotate_info").getInt("limit_by_reward", 5)
    }
    private var rewardCallback: ((Int) -> Unit)? = null

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_get_chances).text =
                getString(R.string.action_get_chances, limitByReward)

        requireView().findViewById<AppCompatImageView>(R.id.btn_close).setOnClick {
            dismiss()
        }

        requireView().findViewById<FrameLayout>(R.id.btn_get_chances).setOnClick {
            // A visible loading icon means a request is already in flight, so taps are ignored
            // until stopLoading hides it.
            val isVideoLoading =
                    requireView().findViewById<AppCompatImageView>(R.id.video_loading).isVisible
            if (!isVideoLoading) {
                showRewardVideo()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs however the dialog closes: the close button, the reward path, or a system
        // dismissal.
        AdManager.release()
    }

    private fun showRewardVideo() {
        lifecycleScope.launchWhenResumed {
            showLoading()

            AdManager.showRewardVideo(
                    requireActivity(),
                    "limit_reward"
            ) {
                // With the default config the caller receives 5. The dialog closes right after.
                rewardCallback?.invoke(limitByReward)
                dismissAllowingStateLoss()
            }

            // Restores the label and stops the spin once showRewardVideo returns.
            stopLoading()
        }
    }

    private fun showLoading() {
        requireView().findViewById<TextView>(R.id.tv_get_chances).isVisible = false
        requireView().findViewById<AppCompatImageView>(R.id.video_loading).isVisible = true

        val shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_360)
        shakeAnimation.interpolator = PathInterpolatorCompat.create(0.42f, 0.1f, 0.58f, 0.9f)
        requireView().findViewById<ImageView>(R.id.video_loading).startAnimation(shakeAnimation)
    }

    private fun stopLoading() {
        requireView().findViewById<TextView>(R.id.tv_get_chances).isVisible = true
        requireView().findViewById<AppCompatImageView>(R.id.video_loading).isVisible = false

        requireView().findViewById<AppCompatImageView>(R.id.video_loading).clearAnimation()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.setWindowAnimations(R.style.animate_dialog)
        }
    }

    fun show(fragmentManager: FragmentManager, callback: (Int) -> Unit) {
        rewardCallback = callback
        // Goes through the overridden show below, so the state check also applies here.
        show(fragmentManager, getTAG())
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // DialogFragment.show commits a transaction, which throws after the state is saved. Here
        // the dialog is simply not shown, while the callback stays stored.
        if (!manager.isDestroyed && !manager.isStateSaved) {
            super.show(manager, tag)
        }
    }
}
