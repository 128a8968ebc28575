// Stands in for AndroidTagView (co.lujun:androidtagview, not served by the registry): one tag,
// a label in its colours, and the listener of a container's tags.
package co.lujun.androidtagview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import androidx.appcompat.widget.AppCompatTextView

@SuppressLint("ViewConstructor")
class TagView(context: Context, text: String, colors: IntArray?) : AppCompatTextView(context) {

    interface OnTagClickListener {
        fun onTagClick(position: Int, text: String)
        fun onTagLongClick(position: Int, text: String)
        fun onSelectedTagDrag(position: Int, text: String)
        fun onTagCrossClick(position: Int)
    }

    init {
        this.text = text
        val density = resources.displayMetrics.density
        setPadding((12 * density).toInt(), (6 * density).toInt(), (12 * density).toInt(), (6 * density).toInt())
        // colours: background, border, text, selected
        background = GradientDrawable().apply {
            cornerRadius = 14 * density
            setColor(colors?.getOrNull(0) ?: 0xFFEEEEEE.toInt())
            setStroke(density.toInt(), colors?.getOrNull(1) ?: 0)
        }
        setTextColor(colors?.getOrNull(2) ?: 0xFF000000.toInt())
    }
}
