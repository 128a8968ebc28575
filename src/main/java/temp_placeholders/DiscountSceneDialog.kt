package com.zenbenia.logic.purchase

import androidx.fragment.app.FragmentActivity

/** TEMP placeholder of issue 10's discount dialog. */
class DiscountSceneDialog {
    companion object {
        fun tryShow(activity: FragmentActivity, from: Int, onDismiss: () -> Unit = {}): Boolean = false
    }
}
