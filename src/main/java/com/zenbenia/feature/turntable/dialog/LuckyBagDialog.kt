/*
 * Shows a full-screen lucky-bag dialog that fades in its image and buttons, and plays a reward
 * video when the action button is tapped. The result is read back in onResume. isGainRewardVideo
 * turns from null to false when the video is requested, and to true if the ad's reward lambda
 * runs. The next onResume with a non-null value closes the dialog and then either invokes the
 * callback given to show or shows a toast. Use the two-argument show so the callback is stored
 * before the dialog appears.
 */
package com.zenbenia.feature.turntable.dialog

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.zenbenia.logic.VpnApplication
import core.kit.base.common.ext.ToastUtil
import lib.base.ui.view.helper.setOnClick
import shared.core.common.feature.support.AdManager
import shared.core.common.feature.support.Analytics
import com.zenbenia.feature.turntable.R
import com.zenbenia.feature.turntable.base.BaseDialogFragment

class LuckyBagDialog : BaseDialogFragment() {

    // null until the reward video was requested; true once the reward was granted
    private var isGainRewardVideo: Boolean? = null
    private var rewardCallback: (() -> Unit)? = null

    override fun getLayoutId() = R.layout.dialog_lucky_bag

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<AppCompatImageView>(R.id.iv_surprise)
                .animate()
                .alpha(1f)
                .translationY(0f)
                .setStartDelay(400)
                .setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f))
                .start()

        requireView().findViewById<TextView>(R.id.btn_action)
                .animate()
                .setStartDelay(500)
                .alpha(1f)
                .start()

        requireView().findViewById<TextView>(R.id.btn_no)
                .animate()
                .setStartDelay(500)
                .alpha(1f)
                .start()

        requireView().findViewById<TextView>(R.id.btn_action)
                .setOnClickListener {
                    // Disabling the button stops a second tap from requesting another video while
                    // the first is pending.
                    requireView().findViewById<TextView>(R.id.btn_action).isEnabled = false

                    // Set to false before the video starts, so returning to the dialog without a
                    // reward still closes it and shows the toast rather than doing nothing.
                    isGainRewardVideo = false
                    //show rewardVideo
                    lifecycleScope.launchWhenResumed {
                        AdManager.showRewardVideo(
                                requireActivity(),
                                "gift_reward",
                        ) {
                            isGainRewardVideo = true
                        }
                    }

                    Analytics.report("home_click", "gift_open_button")
                }

        requireView().findViewById<TextView>(R.id.btn_no)
                .setOnClick {
                    dismiss()
                }
    }

    override fun onResume() {
        super.onResume()
        // A null value means no video was requested, so the first resume after opening leaves the
        // dialog alone.
        isGainRewardVideo?.let {
            val isGainReward = it
            // The dialog is closed in both outcomes, before the callback or toast runs.
            dismissAllowingStateLoss()
            if (isGainReward) {
                rewardCallback?.invoke()
            } else {
                ToastUtil.show(VpnApplication.getApplication(), getString(R.string.close_reward_toast))
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.setWindowAnimations(R.style.animate_dialog)
            // Matching the parent in both directions makes the dialog window fill the screen.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    fun show(fragmentManager: FragmentManager, callback: () -> Unit) {
        rewardCallback = callback
        super.show(fragmentManager, getTAG())
    }
}
