/*
 * Shows one page of a paged intro. The page number sets which Lottie animation, texts and
 * background appear. newInstance stores the index in the arguments, onCreate reads it back, and
 * onViewCreated fills the inflated layout from it. The animation then runs only between onResume
 * and onPause, because onResume starts it and onPause cancels it.
 */
package com.zenbenia.logic.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.common.util.DensityUtil
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.zenbenia.logic.R
import com.zenbenia.logic.VpnApplication

class SplashPurchaseFragment : Fragment() {

    /**
     * Defaults to 0, so a fragment created without arguments renders page 0.
     */
    private var index = 0

    companion object {
        @JvmStatic
        fun newInstance(index: Int): SplashPurchaseFragment {
            // The index goes into the arguments Bundle rather than a constructor parameter, so the
            // framework restores it when it recreates the fragment.
            return SplashPurchaseFragment().apply {
                arguments = Bundle().apply {
                    putInt("index", index)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 when the key is absent, which again selects page 0.
            index = it.getInt("index")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(2131427478, container, false)
        return root
    }

    override fun onPause() {
        super.onPause()
        // Cancelled here and restarted in onResume, so the animation does not keep running while
        // the page is not in the foreground.
        requireView().findViewById<LottieAnimationView>(R.id.animationView).cancelAnimation()
    }

    override fun onResume() {
        super.onResume()
        // The asset is assigned in onViewCreated, which runs before the first onResume, so this
        // plays the current page's animation.
        requireView().findViewById<LottieAnimationView>(R.id.animationView).playAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The asset path is built from the index, e.g. index 3 loads "anim/splash_anim_3.json".
        requireView().findViewById<LottieAnimationView>(R.id.animationView)
            .setAnimation("anim/splash_anim_$index.json")

        // Each branch sets the title, the subtitle and the animation container's background for
        // one page. Any index outside 0 to 6 leaves the layout's own defaults untouched.
        when (index) {
            0 -> {
                requireView().findViewById<TextView>(R.id.titleTv).text =
                    getString(R.string.splash_page_0_title)
                requireView().findViewById<TextView>(R.id.subTitleTv).text =
                    getString(R.string.splash_page_0_desc)
                requireView().findViewById<FrameLayout>(R.id.animationViewLayout)
                    .setBackgroundResource(2131165722)
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.titleTv).text =
                    getString(R.string.splash_page_1_title)
                requireView().findViewById<TextView>(R.id.subTitleTv).text =
                    getString(R.string.splash_page_1_desc)
                requireView().findViewById<FrameLayout>(R.id.animationViewLayout)
                    .setBackgroundResource(2131165723)
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.titleTv).text =
                    getString(R.string.splash_page_2_title)
                requireView().findViewById<TextView>(R.id.subTitleTv).text =
                    getString(R.string.splash_page_2_desc)
                requireView().findViewById<FrameLayout>(R.id.animationViewLayout)
                    .setBackgroundResource(2131165724)

                // Only page 2 loops forever. The other pages keep whatever repeat count the view
                // already has.
                requireView().findViewById<LottieAnimationView>(R.id.animationView)
                    .repeatCount = LottieDrawable.INFINITE
                (requireView().findViewById<LottieAnimationView>(R.id.animationView)
                    .layoutParams as FrameLayout.LayoutParams).apply {
                    // The dp value is converted to pixels and then truncated by toInt(). Each view
                    // is freshly inflated, so no margin carries over from another page.
                    topMargin = DensityUtil.dpToPx(VpnApplication.getApplication(), 8.0f).toInt()
                    requireView().findViewById<LottieAnimationView>(R.id.animationView)
                        .layoutParams = this
                }
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.titleTv).text =
                    getString(R.string.splash_page_3_title)

                requireView().findViewById<TextView>(R.id.subTitleTv).text =
                    getString(R.string.splash_page_3_desc)

                requireView().findViewById<FrameLayout>(R.id.animationViewLayout)
                    .setBackgroundResource(2131165725)

                (requireView().findViewById<LottieAnimationView>(R.id.animationView)
                    .layoutParams as FrameLayout.LayoutParams).apply {
                    // Page 3 pushes the animation further down than page 2, using 38 dp instead of
                    // 8 dp.
                    topMargin = DensityUtil.dpToPx(VpnApplication.getApplication(), 38.0f).toInt()
                    requireView().findViewById<LottieAnimationView>(R.id.animationView)
                        .layoutParams = this
                }
            }
            4 -> {
                requireView().findViewById<TextView>(R.id.titleTv).text =
                    getString(R.string.splash_page_4_title)

                requireView().findViewById<TextView>(R.id.subTitleTv).text =
                    getString(R.string.splash_page_4_desc)

                requireView().findViewById<FrameLayout>(R.id.animationViewLayout)
                    .setBackgroundResource(2131165726)
            }
            5 -> {
                requireView().findViewById<TextView>(R.id.titleTv).text =
                    getString(R.string.splash_page_5_title)

                requireView().findViewById<TextView>(R.id.subTitleTv).text =
                    getString(R.string.splash_page_5_desc)

                requireView().findViewById<FrameLayout>(R.id.animationViewLayout)
                    .setBackgroundResource(2131165727)
            }

            6 -> {
                requireView().findViewById<TextView>(R.id.titleTv).text =
                    getString(R.string.splash_page_6_title)

                requireView().findViewById<TextView>(R.id.subTitleTv).text =
                    getString(R.string.splash_page_6_desc)

                requireView().findViewById<FrameLayout>(R.id.animationViewLayout)
                    .setBackgroundResource(2131165728)
            }

            else -> {

            }
        }
    }
}
