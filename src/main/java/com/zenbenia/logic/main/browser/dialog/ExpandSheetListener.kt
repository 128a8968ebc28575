/*
 * Makes a bottom sheet dialog open fully expanded when shown, by finding the Material
 * design_bottom_sheet container and setting its behavior to STATE_EXPANDED.
 */
package com.zenbenia.logic.main.browser.dialog

import android.content.DialogInterface
import android.view.View

import com.google.android.material.R

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

object ExpandSheetListener : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface) {
        // The cast throws if this listener is set on any dialog that is not a BottomSheetDialog.
        val dialog = di as BottomSheetDialog
        val bottomSheet =
            dialog.findViewById<View>(R.id.design_bottom_sheet)
        // If the container is missing, nothing changes and the sheet keeps its default state.
        bottomSheet?.let {
            val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
