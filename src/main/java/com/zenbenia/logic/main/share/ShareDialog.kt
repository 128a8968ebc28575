package com.zenbenia.logic.main.share

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.viewpager.widget.ViewPager
import base.app.common.module.account.UserInfoManager
import base.app.common.module.ads.BannerAdManager
import base.app.common.module.stats.EventTracker
import base.app.common.util.singleClick
import com.zenbenia.logic.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ShareDialog(private val mContext: AppCompatActivity) : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Bottom-aligned dialog; the window width is copied from the display width so the sheet
        // spans the screen.
        val dialog = AppCompatDialog(context, 2131755206)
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
            // Reapplied at start so the sheet is full width with no decor padding, whatever size
            // the theme gives the window.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window?.decorView?.setPadding(0, 0, 0, 0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isCancelable = true

        initView()
        // Page 0 (APK) is selected first, so the initial show is tracked with the same "apk" value
        // that page selection reports.
        EventTracker.track("share_win_show", "tap" to "apk")
    }

    private fun changeSelectedState(index: Int) {
        // Index 0 is the APK page and any other index is the link page; each branch highlights its
        // own tab and underline and dims the other.
        if (index == 0) {
            EventTracker.track("share_win_show", "tap" to "apk")
            requireView().findViewById<TextView>(R.id.shareApkBtn).setTextColor(mContext.resources.getColor(2131034343))
            requireView().findViewById<View>(R.id.shareApkLine).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.shareLinkBtn).setTextColor(mContext.resources.getColor(2131034344))
            requireView().findViewById<View>(R.id.shareLinkLine).visibility = View.GONE
        } else {
            EventTracker.track("share_win_show", "tap" to "link")
            requireView().findViewById<TextView>(R.id.shareApkBtn).setTextColor(mContext.resources.getColor(2131034344))
            requireView().findViewById<View>(R.id.shareApkLine).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.shareLinkBtn).setTextColor(mContext.resources.getColor(2131034343))
            requireView().findViewById<View>(R.id.shareLinkLine).visibility = View.VISIBLE
        }
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.inviteCodeTv).text = UserInfoManager.getInviteCode()

        // Posted so the banner container is attached and measured before the ad is loaded into it.
        requireView().findViewById<FrameLayout>(R.id.shareBanner).post {
            // GlobalScope is not cancelled with this dialog, so the block may run after the view
            // is gone, and requireView would then throw.
            GlobalScope.launch(Dispatchers.Main) {
                BannerAdManager.showBanner(BannerAdManager.loadBanner(requireView().findViewById<FrameLayout>(R.id.shareBanner)))
            }

        }

        requireView().findViewById<ViewPager>(R.id.fragmentContainer).adapter = SharePagerAdapter(childFragmentManager)

        requireView().findViewById<TextView>(R.id.shareLinkBtn).singleClick {
            // Tabs only move the pager; the highlight changes in onPageSelected, so swipes and
            // taps go through the same path.
            requireView().findViewById<ViewPager>(R.id.fragmentContainer).currentItem = 1
        }

        requireView().findViewById<TextView>(R.id.shareApkBtn).singleClick {
            requireView().findViewById<ViewPager>(R.id.fragmentContainer).currentItem = 0
        }

        requireView().findViewById<ViewPager>(R.id.fragmentContainer).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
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
