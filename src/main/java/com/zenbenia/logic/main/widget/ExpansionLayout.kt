/*
 * A frame whose children are all made visible by expand. Nothing here hides them again, so once
 * shown they stay shown.
 */
package com.zenbenia.logic.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** The usage report's ad holder: expanding shows its content; [animated] only says whether a real panel would animate it. */
class ExpansionLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    fun expand(animated: Boolean) {
        for (i in 0 until childCount) getChildAt(i).visibility = View.VISIBLE
    }
}
