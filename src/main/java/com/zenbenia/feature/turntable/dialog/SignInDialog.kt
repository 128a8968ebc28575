/*
 * Shows a daily check-in dialog with seven day slots, marking the days already signed and
 * highlighting today, and closes itself at once if today's sign-in status is already true. Callers
 * use the two-argument show, which stores the sign-in callback, shows the dialog under getTAG()
 * and reports an impression. The from field records whether the sign-in button closed the dialog,
 * and onDismiss reports it as the close reason.
 */
package com.zenbenia.feature.turntable.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import lib.base.ui.view.helper.setOnClick
import shared.core.common.feature.support.Analytics
import com.zenbenia.feature.turntable.R
import com.zenbenia.feature.turntable.base.BaseDialogFragment
import com.zenbenia.feature.turntable.viewmodel.TurntableViewModel
import com.zenbenia.feature.turntable.widget.SignInItemView

class SignInDialog : BaseDialogFragment() {

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(TurntableViewModel::class.java)
    }

    private var signInCallback: (() -> Unit)? = null

    /**
     * Stays "close" for the close button or any other dismissal; only the sign-in button changes
     * it to "click".
     */
    private var from = "close"

    private fun setupStatus() {
        val dayViews = listOf(
            requireView().findViewById<SignInItemView>(R.id.day_1),
            requireView().findViewById<SignInItemView>(R.id.day_2),
            requireView().findViewById<SignInItemView>(R.id.day_3),
            requireView().findViewById<SignInItemView>(R.id.day_4),
            requireView().findViewById<SignInItemView>(R.id.day_5),
            requireView().findViewById<SignInItemView>(R.id.day_6),
            requireView().findViewById<SignInItemView>(R.id.day_7)
        )

        // position of today within the current 7-day cycle
        val mode = (viewModel.getSignDays() % 7)
        // Example: 9 signed days gives mode 2, so slots 0 and 1 show signed and slot 2 shows
        // signing. A multiple of 7 gives 0, which restarts the cycle with only the first slot
        // highlighted. For non-negative counts mode is at most 6, so dayViews[mode] stays within
        // the seven slots.
        if (mode > 0) {
            for (i in (0 until mode)) {
                dayViews[i].showSigned()
            }
        }
        dayViews[mode].showSigning()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_sign_in
    }

    override fun initView(args: Bundle?) {
        // Already signed today, so there is nothing to offer and the dialog closes before any view
        // setup.
        if (viewModel.getSignStatus()) {
            dismissAllowingStateLoss()
            return
        }

        setupStatus()

        // The callback runs first, and from is set before dismissAllowingStateLoss so that the
        // onDismiss report sees "click".
        requireView().findViewById<TextView>(R.id.btn_sign_in).setOnClick {
            signInCallback?.invoke()
            from = "click"
            dismissAllowingStateLoss()
        }
        requireView().findViewById<AppCompatImageView>(R.id.btn_close).setOnClick {
            dismissAllowingStateLoss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Analytics.report("check_in_dialog_close", "spin", from, "remind")
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setWindowAnimations(R.style.animate_dialog)
        }
    }

    /**
     * Skips showing while the host activity is finishing or destroyed; with no attached activity
     * it falls through to the normal show.
     */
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

    /**
     * Stores the callback for the sign-in button before the show request and reports the
     * impression right after it.
     */
    fun show(fragmentManager: FragmentManager, signInCallback: (() -> Unit)? = null) {
        this.signInCallback = signInCallback
        show(fragmentManager, getTAG())
        Analytics.report("check_in_dialog_imp", "spin")
    }
}
