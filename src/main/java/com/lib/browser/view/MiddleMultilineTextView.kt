package com.lib.browser.view

import android.content.Context
import android.text.StaticLayout
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A file name on up to two lines, cut in the middle when longer, so its end (the extension) shows. */
class MiddleMultilineTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    /** Set by the first setText, which the super constructor makes, so it has no initializer. */
    private lateinit var fullText: CharSequence
    private var cutting = false

    init {
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.MIDDLE
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        if (!cutting) fullText = text ?: ""
        super.setText(text, type)
    }

    /** The platform cuts only the end of a text of more than one line, so the middle is cut here. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth - compoundPaddingLeft - compoundPaddingRight
        val full = fullText.toString()
        var shown = full
        var keep = full.length
        while (width > 0 && keep > 0 && StaticLayout.Builder.obtain(shown, 0, shown.length, paint, width).build().lineCount > maxLines) {
            keep--
            shown = full.take(keep - keep / 2) + "\u2026" + full.takeLast(keep / 2)
        }
        if (shown != text.toString()) {
            cutting = true
            text = shown
            cutting = false
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
