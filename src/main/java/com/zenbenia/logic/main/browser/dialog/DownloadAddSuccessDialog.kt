/*
 * A bottom sheet shown after a download task is added. It displays the name given through setName,
 * fills a native ad slot when one is available, and offers a close button and a button that opens
 * the downloads screen. Callers chain setName and then show(manager); onViewCreated then fills the
 * text, sets up the ad and wires the buttons. onDismiss releases the ad, and the companion's
 * clickView flag records a tap on the view button beyond this instance.
 */
package com.zenbenia.logic.main.browser.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.findNavController
import app.core.ad.mediation.sdk.nativead.NativeAdData
import shared.core.common.feature.support.AdManager
import app.event.EventTracker
import core.common.browser.ext.setOnDebouncedClick
import com.zenbenia.feature.ad.mediator.publish.NativeAdView
import com.zenbenia.logic.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lib.browser.view.MiddleMultilineTextView

class DownloadAddSuccessDialog : BottomSheetDialogFragment() {
  /**
   * Kept so onDismiss can destroy the bound ad; it stays null when loadAd returned nothing.
   */
  private var adObject: NativeAdData? = null
  private var clickAd = false
  private fun setupAd() {
    // When no ad comes back, setup stops here, so the ad view keeps its layout visibility and
    // adObject stays null.
    val ad = AdManager.loadAd("task_add_nat", preload = true) ?: return
    requireView().findViewById<NativeAdView>(R.id.nativeAdView).apply {
      visibility = View.VISIBLE
      // The listener acts only when its flag is true, and then reports a click on the same ad
      // view.
      setOnAdActionListener { show ->
        if (!show) return@setOnAdActionListener
        AdManager.trackNativeClick(requireView().findViewById<NativeAdView>(R.id.nativeAdView))
      }
    }
    // Stored before binding so a later dismiss frees this ad.
    adObject = ad
    ad.bind(requireContext(), requireView().findViewById(R.id.nativeAdView))
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View = inflater.inflate(R.layout.dialog_task_add_success, container, false)
  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    adObject?.destroy()
    // Clearing the reference means a repeated dismiss does not destroy the same ad again.
    adObject = null
  }

  override fun onStop() {
    super.onStop()
    if (clickAd) {
      dismissAllowingStateLoss()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val tvDescribe = requireView().findViewById<MiddleMultilineTextView>(R.id.tv_describe)
    // setName must be called before the view is created, or the text stays empty.
    tvDescribe.text = name

    setupAd()
    requireView().findViewById<ImageView>(R.id.btn_close).setOnDebouncedClick {
      dismissAllowingStateLoss()
    }
    requireView().findViewById<TextView>(R.id.btn_view).setOnDebouncedClick {
      findNavController().navigate(R.id.downloadsFragment)
      showInterstitial = false
      // The flag lives in the companion, so it survives this dialog being dismissed.
      clickView = true
      EventTracker.logEvent("task_add_view_click")
      dismissAllowingStateLoss()
    }
    EventTracker.logEvent("task_add_window_show")
  }


  private var name: String = ""
  /**
   * Returns this dialog so calls can chain, as in
   * DownloadAddSuccessDialog().setName("a.mp4").show(fm).
   */
  fun setName(name: String): DownloadAddSuccessDialog = apply {
    this.name = name
  }


  /**
   * Used as the fragment tag when showing.
   */
  val from = "add_success_dialog"
  private var showInterstitial = true


  fun show(manager: FragmentManager) {
    // Committing a fragment after state is saved throws IllegalStateException, so showing is
    // skipped in that case.
    if (manager.isDestroyed || manager.isStateSaved) return
    super.show(manager, from)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  companion object {
    private var isClickView = false

    /**
     * Shared by every instance; only the view button sets it, to true.
     */
    var clickView: Boolean
      get() = isClickView
      set(value) {
        isClickView = value
      }
  }
}
