package com.zenbenia.logic.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** The usage report's ad holder: expanded it shows its content, folded it hides it. */
class ExpansionLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    fun expand(expanded: Boolean) {
        for (i in 0 until childCount) getChildAt(i).visibility = if (expanded) View.VISIBLE else View.GONE
    }
}
