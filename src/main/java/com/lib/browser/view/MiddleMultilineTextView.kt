/*
 * Sets two lines and middle ellipsizing in init, which runs after the super constructor, so
 * matching XML attributes are overridden.
 */
package com.lib.browser.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A file name on up to two lines, cut in the middle when longer, so its end (the extension) shows. */
class MiddleMultilineTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    init {
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.MIDDLE
    }
}
