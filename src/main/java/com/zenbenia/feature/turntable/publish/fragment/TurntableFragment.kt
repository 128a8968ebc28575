/*
 * Runs a spin-the-wheel rewards screen where the user spins a wheel, checks in daily, watches a
 * reward video, invites friends or opens the redeem page. initEvent wires the taps, and onCreate
 * observes view model LiveData to keep the credits, invite and spin-count labels current. onStart
 * builds the 7-day check-in row, and onResume restarts the ring and pointer animations and shows
 * any pending video reward. isRotating is shared by every action handler and blocks them all while
 * the wheel turns. It is set when a spin starts and cleared by handleFinishRotate or onResume.
 * setHaveAction marks that the user acted and abandons any pending video job.
 */
package com.zenbenia.feature.turntable.publish.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope

import core.logging.library.android.util.AppLogger
import shared.core.common.feature.support.AdManager
import shared.core.common.feature.support.Analytics
import shared.core.common.feature.support.ShareManager
import app.common.util.DensityUtil
import core.base.common.data.store.isSameDay
import shared.core.common.feature.support.router
import lib.base.ui.view.helper.setOnClick
import shared.core.common.feature.support.statusBarHeight
import core.base.common.data.store.getUserData
import com.valvatec.base.helper.NetworkMonitor

import com.zenbenia.feature.turntable.R
import com.zenbenia.feature.turntable.base.BaseFragment
import com.zenbenia.feature.turntable.dialog.LuckyBagDialog
import com.zenbenia.feature.turntable.dialog.ReachLimitDialog
import com.zenbenia.feature.turntable.dialog.SignInDialog
import com.zenbenia.feature.turntable.dialog.TurntableLoadingDialog
import com.zenbenia.feature.turntable.dialog.TurntableRewardDialog
import com.zenbenia.feature.turntable.dialog.TurntableStatusDialog
import com.zenbenia.feature.turntable.viewmodel.TurntableViewModel
import com.zenbenia.feature.turntable.widget.SignInLayout
import com.opensource.svgaplayer.SVGAImageView

import java.util.Random

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.roundToInt

class TurntableFragment : BaseFragment() {

    companion object

    /**
     * Read once from the arguments, or an empty string when absent. The value "dialog" makes
     * initSignInInfo start a check-in on its own, and the value is also passed to several reports.
     */
    private val from: String by lazy {
        arguments?.getString("from") ?: ""
    }
    /**
     * Only ever set to true, through setHaveAction. onBackPressed reports it on close.
     */
    private var haveAction = false //有动作
    /**
     * Set by the reward callback in showRewardVideo and consumed in onResume. It is cleared there
     * before the dialog is shown, so each reward is shown once.
     */
    private var isGainRewardVideo = false //获得视频奖励
    /**
     * While true, clickSignIn, shareApp, showRewardVideo, showRotateAnimator and toRedeemPage all
     * return at once.
     */
    private var isRotating = false //转盘转动中
    /**
     * Cancelled by setHaveAction, so any other user action drops a video that is still loading.
     */
    private var rewardVideoJob: Job? = null //获取video奖励的任务

    internal val viewModel: TurntableViewModel by lazy {
        ViewModelProviders.of(this).get(TurntableViewModel::class.java)
    }

    /**
     * Replaced on each spin and cancelled in onPause. handleFinishRotate ignores an end that comes
     * while the fragment is not resumed, and onResume clears isRotating so the wheel can spin
     * again.
     */
    private var rotateAnimator: ValueAnimator? = null //转盘动画
    /**
     * Keyframes 1,1,0,0 over 300 ms with reverse repeat: the ring stays lit for the first third,
     * fades in the middle third and stays hidden for the last third, then plays backwards. It is
     * lazy because it needs requireView, and it is first used in onResume.
     */
    private val ringAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(requireView().findViewById<AppCompatImageView>(R.id.img_ring), "alpha", 1f,
            1f, 0f, 0f).apply {
            duration = 300
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
        }
    } //进圈动画
    /**
     * Pulses the pointer 1 → 0.9 → 1 each second, restarting forever. showPointerAnimatorIfNeed
     * starts it only while spins remain today.
     */
    private val pointerAnimator: ValueAnimator by lazy {
        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 1f)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1f)
        ObjectAnimator.ofPropertyValuesHolder(requireView().findViewById<AppCompatImageView>(R.id.btn_pointer), scaleX, scaleY).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            interpolator = PathInterpolatorCompat.create(0.42f, 0.1f, 0.58f, 0.9f)
        }
    } //指针动画

    override fun getLayoutId(): Int {
        return R.layout.fragment_turntable
    }

    /**
     * Sets the back button's top margin to the status bar height so it sits below the bar, then
     * reports the screen impression with its source.
     */
    override fun initView(bundle: Bundle?) {
        val toolBar: ImageView = requireView().findViewById(R.id.btn_back)
        (toolBar.layoutParams as ViewGroup.MarginLayoutParams).topMargin = statusBarHeight(requireContext())
        Analytics.report("home_imp", "homepage", from)
    }

    override fun initEvent() {
        requireView().findViewById<AppCompatImageView>(R.id.btn_back).setOnClick {
            onBackPressed()
        }
        requireView().findViewById<FrameLayout>(R.id.layout_wallet).setOnClick {
            toRedeemPage("wallet_icon")
        }
        requireView().findViewById<SVGAImageView>(R.id.img_shop).setOnClick {
            toRedeemPage("shop_icon")
        }
        requireView().findViewById<AppCompatImageView>(R.id.btn_pointer).setOnClick {
            showRotateAnimator()
        }
        requireView().findViewById<FrameLayout>(R.id.btn_watch_video).setOnClick {
            showRewardVideo()
        }
        requireView().findViewById<TextView>(R.id.btn_invite_friend).setOnClick {
            shareApp()
        }
    }

    /**
     * Leaves through the router first, then reports whether the user did anything and the last
     * credits value.
     */
    override fun onBackPressed() {
        router().exit(this)
        Analytics.report("close", "homepage", from, if(haveAction) "have_action" else "no_action", viewModel.creditsLiveData.value)
    }

    /**
     * These observers use the fragment as lifecycle owner, so LiveData delivers values only once
     * it is started. The view exists by then, so requireView works inside them.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Animates from the number currently shown to the new total. A null value counts as 0.
        viewModel.creditsLiveData.observe(this, Observer {
            showCreditsAddAnimator(it ?: 0)
        })
        viewModel.inviteCountLiveData.observe(this, Observer {
            val total = it ?: 0
            requireView().findViewById<TextView>(R.id.tv_success_invited).text = getString(R.string.successful_invited, total)
        })
        // Both this observer and the next rewrite the same label. This one takes the total from
        // getMaxRotateCount, while the next takes it from the emitted value and the spin count
        // from the current LiveData value.
        viewModel.rotateCountLiveData.observe(this, Observer {
            val rotateCount = it
            val totalCount = viewModel.getMaxRotateCount().toString()
            requireView().findViewById<TextView>(R.id.remain_count).text = Html.fromHtml(
                requireContext().getString(R.string.spin_chances, rotateCount.toString(), totalCount))
        })
        viewModel.totalCountLiveData.observe(this, Observer {
            val totalCount = it
            val rotateCount = viewModel.rotateCountLiveData.value ?: 0
            requireView().findViewById<TextView>(R.id.remain_count).text = Html.fromHtml(
                requireContext().getString(R.string.spin_chances, rotateCount.toString(), totalCount.toString()))
        })

        // Preloads a reward video at creation. handleWinReward repeats this after each reward so
        // the next video can load.
        AdManager.prepare()
        AdManager.loadRewardVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
        AdManager.release()
    }

    /**
     * Clearing isRotating here means a spin cut off by a pause gives no reward. The labels are
     * refreshed from stored user data, not from LiveData.
     */
    override fun onResume() {
        super.onResume()
        showPointerAnimatorIfNeed()
        ringAnimator.start()
        isRotating = false
        if (isGainRewardVideo) {
            isGainRewardVideo = false
            showRewardDialog(100, "watch_a_video")
        }
        val info = getUserData()
        requireView().findViewById<TextView>(R.id.tv_credits).text = info.credits.toString()
        requireView().findViewById<TextView>(R.id.tv_success_invited).text = getString(R.string.successful_invited, info.inviteCount)
        val rotateCount = viewModel.rotateCountLiveData.value ?: 0
        val totalCount = viewModel.getMaxRotateCount().toString()
        requireView().findViewById<TextView>(R.id.remain_count).text = Html.fromHtml(
            requireContext().getString(R.string.spin_chances, rotateCount.toString(), totalCount))
    }

    /**
     * Cancels all three animators so none run while the screen is hidden.
     */
    override fun onPause() {
        super.onPause()
        rotateAnimator?.cancel()
        ringAnimator.cancel()
        cancelPointAnimator()
    }

    override fun onStart() {
        super.onStart()
        // The check-in setup waits inside launchWhenResumed, so it runs after onResume even though
        // it is started here.
        initSignInInfo()
    }

    /**
     * Cancelling stops the pulse wherever it is, for example at 0.95 scale. The view animation
     * then brings the pointer back to full size.
     */
    private fun cancelPointAnimator() {
        pointerAnimator.cancel()
        requireView().findViewById<AppCompatImageView>(R.id.btn_pointer).animate().scaleX(1f).scaleY(1f).start()
    }

    /**
     * Returns true when connected. Otherwise it shows the network error dialog, reports the place
     * and returns false.
     */
    private fun checkNetwork(place: String): Boolean {
        if (NetworkMonitor.isNetworkConnected(requireContext())) {
            return true
        }
        TurntableStatusDialog().showNetError(childFragmentManager)
        Analytics.report("home_imp", "net_error_dialog", place)
        return false
    }

    /**
     * Uses the cached server time if it is positive. If not, it shows a loading dialog and fetches
     * the time. Dismissing that dialog cancels this coroutine, so handleSignIn is never reached.
     */
    private fun clickSignIn(position: Int, place: String) {
        if (isRotating || !checkNetwork("check_in")) {
            return
        }
        setHaveAction(true)
        Analytics.report("home_click", "check_in_button", place)
        lifecycleScope.launch {
            var verifyTime = viewModel.serverTime
            if (verifyTime <= 0) {
                val dialog = TurntableLoadingDialog()
                dialog.show(childFragmentManager) {
                    cancel()
                }
                verifyTime = viewModel.verifyTime()
                dialog.cancelLoading()
            }
            handleSignIn(verifyTime, position, place)
        }
    }

    /**
     * Returns early when not resumed, leaving isRotating for onResume to clear. A result of 0
     * credits opens the lucky bag instead of a reward dialog. The spin is recorded after the
     * dialog appears, and the pointer pulse restarts only if spins remain.
     */
    private fun handleFinishRotate(credits: Int, place: String) {
        if (!isResumed) {
            return
        }
        isRotating = false
        AppLogger.log(getTAG(), "showLotteryAnimator: credits = $credits")
        if (credits == 0) {
            showLuckyBag()
        } else {
            showRewardDialog(credits, "lucky_spin", place)
        }
        viewModel.recordRotate()
        showPointerAnimatorIfNeed()
    }

    /**
     * Check-in succeeds only when the verified time falls on the same day. A positive time on
     * another day gives the time-error message, and 0 or less means fetching failed and gives the
     * network message. Both failures show a 0-credit dialog.
     */
    private fun handleSignIn(verifyTime: Long, position: Int, place: String) {
        if (verifyTime.isSameDay()) {
            val signLayout = requireView().findViewById<SignInLayout>(R.id.sign_layout)
            // The callback receives the credits earned for this position. It does nothing if the
            // fragment has lost its activity by the time the animation ends.
            signLayout.signWithAnimator(position) {
                if (activity == null) {
                    return@signWithAnimator
                }
                viewModel.signIn()

                val dialog = TurntableRewardDialog(it, true)
                // Closing the success dialog adds the credits and allows an interstitial.
                dialog.show(childFragmentManager) {
                    handleWinReward(it, true, "check_in")
                }
                Analytics.report("home_imp", "check_in_dialog", place, "success", position + 1)
            }
        } else {
            val messageId = if (verifyTime > 0) {
                Analytics.report("home_imp", "check_in_dialog", place, "time_error")
                R.string.sign_time_error
            } else {
                Analytics.report("home_imp", "check_in_dialog", place, "net_error")
                R.string.sign_net_error
            }
            val dialog = TurntableRewardDialog(0, true)
            dialog.show(childFragmentManager, messageId)
        }
    }

    /**
     * Credits are added before any ad. When showInter is true and the router does not show the
     * reward ad, it reports whether an interstitial was ready. Ads are re-prepared every time.
     */
    private fun handleWinReward(credits: Int, showInter: Boolean, place: String) {
        viewModel.addCredits(credits)
        if (showInter) {
            if (!router().showRewardAd(this, credits)) {
                val adReady = AdManager.isInterstitialReady()
                Analytics.report("close", "reward_dialog", place, if (adReady) "show_suc" else "show_fail")
            }
        }
        AdManager.prepare()
        AdManager.loadRewardVideo()
    }

    /**
     * The index wraps sign days into the 7-slot row, for example 9 days gives slot 2. After 500 ms
     * a launch from "dialog" starts check-in on its own. The daily check-in prompt is then
     * considered as well.
     */
    private fun initSignInInfo() {
        lifecycleScope.launchWhenResumed {
            val index = viewModel.getSignDays() % 7
            val signLayout = requireView().findViewById<SignInLayout>(R.id.sign_layout)
            signLayout.setSignIndex(index, viewModel.getSignStatus()) {
                clickSignIn(index, "icon")
            }
            delay(500)
            if (from == "dialog") {
                clickSignIn(index, "home_dialog")
            }
            showCheckInDialogIfNeed(index)
        }
    }

    /**
     * Besides setting the flag, this cancels any pending video job and restores the reward label,
     * so starting another action abandons the video load.
     */
    private fun setHaveAction(have: Boolean) {
        haveAction = have
        rewardVideoJob?.apply {
            cancel()
        }
        stopLoading()
    }

    private fun shareApp() {
        if (isRotating) {
            return
        }
        setHaveAction(true)
        ShareManager.share(requireActivity())
        Analytics.report("home_click", "invite_button")
    }

    /**
     * The current time is saved right after the dialog is shown. A later call on the same day then
     * reads a same-day time and skips the dialog.
     */
    private fun showCheckInDialogIfNeed(position: Int) {
        val lastTime = getUserData().readLastCheckInTime()
        if (!lastTime.isSameDay()) {
            val signDialog = SignInDialog()
            signDialog.show(childFragmentManager) {
                clickSignIn(position, "spin_dialog")
            }
            getUserData().setCheckInTime(System.currentTimeMillis())
        }
    }

    /**
     * If the label is not a number or the new value is not larger, the text is set directly with
     * no animation. For example 120 → 150 shows "+30", pulses the wallet to 1.1 scale, and counts
     * 120 → 150 from 500 ms to 900 ms. The animators use view?, so they stop touching the UI once
     * the view is gone.
     */
    private fun showCreditsAddAnimator(credits: Int) {
        val tvCredits = requireView().findViewById<TextView>(R.id.tv_credits)
        val orgCredits = tvCredits.text.toString().toIntOrNull()
        if (orgCredits == null || credits <= orgCredits) {
            tvCredits.text = credits.toString()
            return
        }
        requireView().findViewById<TextView>(R.id.credits_anim).text = getString(R.string.credits_add, (credits - orgCredits).toString())
        lifecycleScope.launchWhenResumed {
            delay(100)
            ValueAnimator.ofFloat(1f, 1.1f, 1f).run {
                addUpdateListener {
                    view?.findViewById<FrameLayout>(R.id.layout_wallet)?.scaleX = (it.animatedValue as Float)
                    view?.findViewById<FrameLayout>(R.id.layout_wallet)?.scaleY = (it.animatedValue as Float)
                }
                duration = 650
                start()
            }

            ValueAnimator.ofInt(orgCredits, credits).run {
                addUpdateListener {
                    view?.findViewById<TextView>(R.id.tv_credits)?.text = it.animatedValue.toString()
                }
                startDelay = 400
                duration = 400
                start()
            }

            // Seven keyframes over 2 s: the label rises to -24 dp in the first sixth, holds, then
            // moves to -48 dp in the last sixth. Alpha follows 5*(0.5-|f-0.5|) of the animated
            // fraction, so it is 0 at the start, 1 at 0.2, 1 again at 0.8 and 0 at the end.
            val offsetY = DensityUtil.dpToPx(requireContext(), -24f)
            ValueAnimator.ofFloat(0f, offsetY, offsetY,
                offsetY, offsetY, offsetY, offsetY * 2
            ).run {
                addUpdateListener {
                    view?.findViewById<TextView>(R.id.credits_anim)?.translationY = it.animatedValue as Float
                    view?.findViewById<TextView>(R.id.credits_anim)?.alpha =
                        5 * (0.5f - abs(it.animatedFraction - 0.5f))
                }
                startDelay = 250
                duration = 2000
                start()
            }
        }
    }

    /**
     * Swaps the reward label for a spinning loader that uses the same easing curve as the pointer
     * pulse.
     */
    private fun showLoading() {
        requireView().findViewById<TextView>(R.id.tv_watch_video_reward).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.video_loading).visibility = View.VISIBLE
        val anim = AnimationUtils.loadAnimation(activity, R.anim.rotate_360)
        anim.interpolator = PathInterpolatorCompat.create(0.42f, 0.1f, 0.58f, 0.9f)
        requireView().findViewById<AppCompatImageView>(R.id.video_loading).startAnimation(anim)
    }

    /**
     * When the bag dialog reports back, it waits 250 ms and picks one of six fixed amounts with
     * equal chance. It shows the opened bag and adds the credits on close, with no interstitial.
     */
    private fun showLuckyBag() {
        val bagDialog = LuckyBagDialog()
        bagDialog.show(childFragmentManager) {
            lifecycleScope.launchWhenResumed {
                delay(250)
                val credits = arrayOf(77, 88, 99, 101, 128, 171)[Random().nextInt(6)]
                val dialog = TurntableRewardDialog(credits, false)
                dialog.showLuckyBagOpen(childFragmentManager) {
                    handleWinReward(credits, false, "gift_reward")
                }
            }
        }
        Analytics.report("home_imp", "gift_reward_dialog", from)
    }

    /**
     * Resets the pointer scale before starting, so each pulse begins from full size. No pulse runs
     * once today's spins reach the maximum.
     */
    private fun showPointerAnimatorIfNeed() {
        if (viewModel.getTodayRotateCount() < viewModel.getMaxRotateCount()) {
            cancelPointAnimator()
            pointerAnimator.start()
        }
    }

    /**
     * An interstitial is allowed on close only for positive credits that did not come from a
     * video. For example the 100-credit video reward skips it.
     */
    private fun showRewardDialog(credits: Int, source: String, place: String? = null) {
        val dialog = TurntableRewardDialog(credits, false)
        dialog.show(childFragmentManager) {
            handleWinReward(credits, credits > 0 && source != "watch_a_video", source)
        }
        Analytics.report("home_imp", "reward_dialog", source, place, credits)
    }

    /**
     * Unlike the other actions, this does not call setHaveAction. The granted reward is not shown
     * here. The callback only sets a flag that onResume turns into a dialog. The report records
     * whether a reward ad was ready at the moment of the tap.
     */
    private fun showRewardVideo() {
        if (isRotating || !checkNetwork("watch_a_video")) {
            return
        }
        rewardVideoJob = lifecycleScope.launchWhenResumed {
            showLoading()
            AdManager.showRewardVideo(requireActivity(), "spin_reward") {
                isGainRewardVideo = true
            }
            stopLoading()
            rewardVideoJob = null
        }
        Analytics.report("home_click", "watch_button", null, if (AdManager.isRewardReady()) "show_suc" else "show_fail")
    }

    /**
     * Any tap counts as an action, even one that hits the limit. At the limit, the limit dialog
     * can add extra spins through its callback, and no spin starts.
     */
    private fun showRotateAnimator() {
        if (isRotating || !checkNetwork("lucky_spin")) {
            return
        }
        setHaveAction(true)
        if (viewModel.getTodayRotateCount() >= viewModel.getMaxRotateCount()) {
            ReachLimitDialog().show(childFragmentManager) {
                viewModel.addExtraRotateCount(it)
            }
            Analytics.report("home_imp", "limit_dialog")
            return
        }
        cancelPointAnimator()
        isRotating = true

        val rotateInfo = viewModel.getRotationInfo()
        // Wraps the current angle so the start value stays small across spins. For example 725.4
        // rounds to 725, and 725 % 360 gives 5.
        val lastValue = (requireView().findViewById<ImageView>(R.id.img_wheel).rotation.roundToInt() % 360).toFloat()
        AppLogger.log(getTAG(), "showLotteryAnimator: last = $lastValue, end = ${rotateInfo.first.toFloat()}")
        rotateAnimator = ValueAnimator.ofFloat(lastValue, rotateInfo.first.toFloat()).apply {
            var targetPlus = -1
            var credits = -1
            interpolator = PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f)
            // t is the interpolated fraction. Once it passes 0.95, the view model is asked once
            // for the extra angle and credits, and (targetPlus % 360) is blended in with a square
            // curve. For a targetPlus of 450, 90° is added in full at t = 1 and 22.5° is added at
            // t = 0.975, so the wheel slides to its final slot without a jump.
            setEvaluator { t, startValue, endValue ->
                val start = startValue as Float
                var end = endValue as Float
                if (t > 0.95f) {
                    if (targetPlus == -1) {
                        viewModel.getTargetAddRotation(rotateInfo.second).run {
                            targetPlus = first
                            credits = second
                        }
                    }
                    end += (targetPlus % 360) * (((t - 0.95f) / 0.05f).pow(2))
                }
                return@setEvaluator start + t * (end - start)
            }
            // Writes each frame's angle onto the wheel image, and cancels the animation if that
            // image cannot be found.
            addUpdateListener {
                requireView().findViewById<ImageView>(R.id.img_wheel)?.apply {
                    rotation = it.animatedValue as Float
                } ?: run {
                    cancel()
                }
            }
            addListener(object: Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationStart(animator: Animator) {}

                // credits stays -1 unless the evaluator passed 0.95 and fetched a value. In that
                // case the third part of rotateInfo is used with "have_ad". Otherwise the fetched
                // credits are used with "no_ad".
                override fun onAnimationEnd(animator: Animator) {
                    if (credits < 0) {
                        handleFinishRotate(rotateInfo.third, "have_ad")
                    } else {
                        handleFinishRotate(credits, "no_ad")
                    }
                }
            })
            start()
            duration = viewModel.rotateDuration
        }
        // Ads are prepared and refreshed while the wheel turns, ready for the reward flow that
        // follows.
        AdManager.prepare()
        AdManager.refresh()
        Analytics.report("home_click", "go_button")
    }

    /**
     * Undoes showLoading and clears the running rotation so the hidden loader stops animating.
     */
    private fun stopLoading() {
        requireView().findViewById<TextView>(R.id.tv_watch_video_reward).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.video_loading).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.video_loading).clearAnimation()
    }

    /**
     * The tapped place is only reported. Navigation always uses the same "spin_shop_icon" route.
     */
    private fun toRedeemPage(place: String) {
        if (isRotating) {
            return
        }
        setHaveAction(true)
        Analytics.report("home_click", place)
        router().navigate(requireActivity(), "spin_shop_icon")
    }
}
