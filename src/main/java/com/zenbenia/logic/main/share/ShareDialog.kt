/*
 * Shows a bottom sheet for sharing the app, with the invite code, a native ad banner and a
 * two-page pager whose tabs switch between APK and link sharing. initView wires the tab buttons to
 * the pager and the pager's page changes back to changeSelectedState. That method restyles the
 * tabs and logs a tracking event, so the tab state follows both taps and swipes.
 */
package com.zenbenia.logic.main.share

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.viewpager.widget.ViewPager
import androidx.fragment.app.FragmentPagerAdapter
import app.bunny.ad.NativeAdManager
import app.event.EventTracker
import app.shared.module.feature.data.InviteStore
import com.zenbenia.feature.ad.mediator.publish.NativeAdView
import lib.base.ui.view.helper.setOnClick
import com.zenbenia.logic.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ShareDialog : BottomSheetDialogFragment() {

    private val mContext get() = requireActivity()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Replaces the default bottom-sheet dialog with a plain styled dialog that is pinned to
        // the bottom and as wide as the display.
        val dialog = AppCompatDialog(context, R.style.ShareDialogStyle)
        dialog.window?.setGravity(Gravity.BOTTOM)
        val defaultDisplay = dialog.window?.windowManager?.defaultDisplay
        dialog.window?.attributes?.width = defaultDisplay!!.width
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(2131427451, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // This runs in onStart, once the dialog window exists, so the sheet spans the full
            // width with no decor padding around the content.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window?.decorView?.setPadding(0, 0, 0, 0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isCancelable = true

        initView()
        // Page 0 is shown first and onPageSelected is not called for the initial page, so the APK
        // tab event is logged here directly.
        EventTracker.logEvent("share_win_show", "tap" to "apk")
    }

    private fun changeSelectedState(index: Int) {
        // Index 0 selects the APK tab. Any other index, here only 1, selects the link tab,
        // swapping the text colors and the underline visibility between the two.
        if (index == 0) {
            EventTracker.logEvent("share_win_show", "tap" to "apk")
            requireView().findViewById<TextView>(R.id.shareApkBtn).setTextColor(mContext.resources.getColor(2131034343))
            requireView().findViewById<View>(R.id.shareApkLine).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.shareLinkBtn).setTextColor(mContext.resources.getColor(2131034344))
            requireView().findViewById<View>(R.id.shareLinkLine).visibility = View.GONE
        } else {
            EventTracker.logEvent("share_win_show", "tap" to "link")
            requireView().findViewById<TextView>(R.id.shareApkBtn).setTextColor(mContext.resources.getColor(2131034344))
            requireView().findViewById<View>(R.id.shareApkLine).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.shareLinkBtn).setTextColor(mContext.resources.getColor(2131034343))
            requireView().findViewById<View>(R.id.shareLinkLine).visibility = View.VISIBLE
        }
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.inviteCodeTv).text = InviteStore.inviteCode

        // Posting defers the ad request until the banner has been laid out. The callback looks the
        // container up again through the nullable view, so an ad that arrives after the view is
        // destroyed is dropped, and a null ad leaves the banner empty.
        requireView().findViewById<FrameLayout>(R.id.shareBanner).post {
            NativeAdManager.instance.pickAd("share_banner") { _, ad ->
                if (ad != null) view?.findViewById<FrameLayout>(R.id.shareBanner)?.addView(NativeAdView(mContext).apply { setupAd(ad) })
            }
        }

        // With this behavior only the visible page's fragment is resumed, while the other page's
        // fragment stays started.
        requireView().findViewById<ViewPager>(R.id.fragmentContainer).adapter = SharePagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)

        requireView().findViewById<TextView>(R.id.shareLinkBtn).setOnClick {
            // Changing currentItem to a different page fires onPageSelected below, which updates
            // the tab styling, so the click handlers only need to move the pager.
            requireView().findViewById<ViewPager>(R.id.fragmentContainer).currentItem = 1
        }

        requireView().findViewById<TextView>(R.id.shareApkBtn).setOnClick {
            requireView().findViewById<ViewPager>(R.id.fragmentContainer).currentItem = 0
        }

        requireView().findViewById<ViewPager>(R.id.fragmentContainer).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Runs for both swipes and tab clicks, keeping the tab colors, the underline and
                // the logged event in step with the visible page.
                changeSelectedState(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
