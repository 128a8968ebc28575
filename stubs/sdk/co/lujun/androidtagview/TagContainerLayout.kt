// Stands in for AndroidTagView (co.lujun:androidtagview, not served by the registry): lays its
// tags out in rows that wrap, and reports clicks and long clicks on them.
package co.lujun.androidtagview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

class TagContainerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    /**
     * Tags here always sit 8dp apart, both within a row and between rows, and no XML attribute is
     * read, whereas the library's TagContainerLayout takes its tag spacing, gravity and line limit
     * from its layout attributes.
     */
    private val gap = (8 * resources.displayMetrics.density).toInt()
    private var listener: TagView.OnTagClickListener? = null

    fun setOnTagClickListener(listener: TagView.OnTagClickListener?) {
        this.listener = listener
    }

    /** Shows the tags, each in its colours (background, border, text, selected). */
    fun setTags(tags: List<String>, colors: List<IntArray>) {
        removeAllViews()
        tags.forEachIndexed { index, text ->
            addView(TagView(context, text, colors.getOrNull(index)).apply {
                setOnClickListener { listener?.onTagClick(index, text) }
                setOnLongClickListener { listener?.onTagLongClick(index, text); true }
            })
        }
    }

    fun getTags(): List<String> = (0 until childCount).map { (getChildAt(it) as TagView).text.toString() }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            if (x + child.measuredWidth > width - paddingRight && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight + gap
                rowHeight = 0
            }
            x += child.measuredWidth + gap
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        setMeasuredDimension(width, resolveSize(y + rowHeight + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (x + child.measuredWidth > r - l - paddingRight && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight + gap
                rowHeight = 0
            }
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth + gap
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
