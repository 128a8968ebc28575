/*
 * Plays a reward result dialog with an SVGA animation, an animated credit count, an optional
 * description and an action button that dismisses. The animation is taken from an explicit source
 * name, or else chosen from the constructor's credits and sign-in flag. Non-sign-in rewards also
 * load a native ad into the container, and credits of 30 or more trigger a haptic pulse and a
 * particle burst placed over the animation. Callers construct it with credits and isSignIn, then
 * call show or showLuckyBagOpen, which store the description and dismiss callback before showing;
 * onDismiss runs that callback.
 */
package com.zenbenia.feature.turntable.dialog

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.bunny.ad.NativeAdManager
import app.core.ad.mediation.sdk.nativead.NativeAdData
import lib.base.ui.view.helper.setOnClick
import com.zenbenia.feature.ad.mediator.publish.NativeAdView
import com.zenbenia.feature.turntable.R
import com.zenbenia.feature.turntable.base.BaseDialogFragment
import com.zenbenia.feature.turntable.widget.ParticleView
import com.zenbenia.feature.turntable.widget.SVGAnimationView
import kotlinx.coroutines.delay

class TurntableRewardDialog : BaseDialogFragment {

    /**
     * String resource id for the description text; 0 means no description is shown.
     */
    private var describeRes = 0

    private var dismissCallback: (() -> Unit)? = null
    /**
     * When set, overrides the animation choice in initView and skips the ad; in this class only
     * showLuckyBagOpen sets it.
     */
    private var sourceName: String? = null
    private var credits: Int
    private var isSignIn: Boolean

    /**
     * Requests an ad for the "turntable_reward" placement; only a NativeAdData result is shown and
     * any other result is ignored. The container is cleared first so that a single ad view is
     * present, and the ad's action listener removes that view again.
     */
    private fun showAd() {
        NativeAdManager.instance.pickAd("turntable_reward") { _, ad -> when (val adManager = ad) {
            is NativeAdData -> {
                requireView().findViewById<FrameLayout>(R.id.ad_container).removeAllViews()
                val adView = layoutInflater.inflate(
                    R.layout.ad_item_turntable,
                    requireView().findViewById<FrameLayout>(R.id.ad_container), false
                )
                requireView().findViewById<FrameLayout>(R.id.ad_container).addView(adView)

                adView?.apply {
                    findViewById<NativeAdView?>(R.id.nativeAdView)?.apply {
                        setOnAdActionListener(object : NativeAdView.OnAdActionListener {
                            override fun onAdAction(showBlock: Boolean) {
                                requireView().findViewById<FrameLayout>(R.id.ad_container)
                                    .removeView(adView)
                            }
                        })
                        setupAd(adManager)
                    }
                }
            }
            else -> Unit
        } }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_turntable_reward
    }

    override fun initView(args: Bundle?) {
        // A negative count comes from the no-arg constructor, which passes -1 and is the form the
        // fragment framework uses when recreating a fragment. In that case the dialog closes
        // without showing anything.
        if (credits < 0) {
            dismiss()
            return
        }

        // Zero credits hides the count. Positive credits fade it in and slide it to its resting
        // position after 500 ms, using a cubic bezier interpolator.
        requireView().findViewById<TextView>(R.id.credits_value).isVisible = credits > 0
        if (credits > 0) {
            requireView().findViewById<TextView>(R.id.credits_value).apply {
                text = getString(R.string.credits_add, credits.toString())
                animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setStartDelay(500L)
                    .setInterpolator(
                        PathInterpolatorCompat.create(
                            .25f, .1f, .25f, 1f
                        )
                    )
                    .start()
            }
        }

        // Choice example: with sourceName null, isSignIn true and credits 0 gives sign_fail.svga.
        // With isSignIn false it gives reward_box.svga and also starts the ad load while this
        // argument is evaluated.
        requireView().findViewById<SVGAnimationView>(R.id.svg_animator).loadAnimation(
            sourceName ?: run {
                if (isSignIn) {
                    if (credits > 0) {
                        "sign_suc.svga"
                    } else {
                        "sign_fail.svga"
                    }
                } else {
                    showAd()
                    "reward_box.svga"
                }
            }
        ) {}


        if (describeRes != 0) {
            requireView().findViewById<TextView>(R.id.describe_text).apply {
                isVisible = true
                text = getString(describeRes)
                animate().setStartDelay(500L).alpha(1f).start()
            }
        }

        requireView().findViewById<TextView>(R.id.btn_action).animate().setStartDelay(500L).alpha(1f)
            .start()

        requireView().findViewById<TextView>(R.id.btn_action).setOnClick {
            dismiss()
        }

        // Example: a non-sign-in reward of 50 credits waits 500 ms, while the lucky bag path,
        // where sourceName is set, waits 300 ms. Sign-in dialogs never get the burst.
        if (!isSignIn) {
            if (credits >= 30) {
                // launchWhenResumed suspends the block whenever the dialog is not resumed, so the
                // delay and effects run only while it is in the foreground.
                lifecycleScope.launchWhenResumed {
                    delay(if (sourceName == null) 500L else 300L)
                    requireView().findViewById<ParticleView>(R.id.particle_view).performHapticFeedback(
                        HapticFeedbackConstants.LONG_PRESS,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                    )
                    // The burst starts one third of the way down the animation's on-screen bounds:
                    // a top of 200 and a height of 600 give a start y of 400.
                    val frame = Rect()
                    requireView().findViewById<SVGAnimationView?>(R.id.svg_animator)
                        ?.getGlobalVisibleRect(frame)
                    requireView().findViewById<ParticleView?>(R.id.particle_view)
                        ?.startAnimation(frame.top + frame.height()/3f)
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // -1 for both dimensions is MATCH_PARENT, so the window fills the screen behind the
            // transparent background.
            setLayout(-1, -1)
            setBackgroundDrawableResource(android.R.color.transparent)
            setWindowAnimations(R.style.animate_dialog_exit)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (activity != null) {
            if (activity!!.isFinishing) {
                return
            }
            if (activity!!.isDestroyed) {
                return
            }
        }
        super.show(manager, tag)
    }

    constructor(credits: Int, isSignIn: Boolean) : super() {
        this.credits = credits
        this.isSignIn = isSignIn
    }

    constructor() : this(-1, false)

    /**
     * Entry point for normal rewards. describeRes and dismissCallback must be set before show
     * because initView and onDismiss read them.
     */
    fun show(fm: FragmentManager, describeRes: Int = 0, dismissCallback: (() -> Unit)? = null) {
        this.describeRes = describeRes
        this.dismissCallback = dismissCallback
        show(fm, getTAG())
    }

    /**
     * sourceName is set before show, so initView plays the gift animation instead of choosing one
     * by credits.
     */
    fun showLuckyBagOpen(fm: FragmentManager, callback: () -> Unit) {
        this.sourceName = "gift_open.svga"
        show(fm, 0, callback)
    }
}
