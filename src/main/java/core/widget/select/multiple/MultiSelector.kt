/*
 * Keeps a set of selected items and a set of excluded ones, and tells a listener when the
 * selection is cleared.
 */
package core.widget.select.multiple

/**
 * The selected rows of a list in edit mode; excluded rows (headers, ads) are never selected.
 */
class MultiSelector<T>(private val items: List<T>) {
    private val selected = LinkedHashSet<T>()
    private val excluded = HashSet<T>()
    private var listener: SelectionListener<T>? = null

    interface SelectionListener<T> {
        fun onSelectionChanged(position: Int, changedList: List<T>)
    }

    fun setOnSelectChangedListener(listener: SelectionListener<T>) {
        this.listener = listener
    }

    fun setExcluded(list: List<T>, exclude: Boolean) {
        if (exclude) {
            excluded.addAll(list)
            // Excluding removes the items from the selection without notifying the listener.
            selected.removeAll(list.toSet())
        } else {
            // Including them again does not reselect anything.
            excluded.removeAll(list.toSet())
        }
    }

    fun clearSelection() {
        val changed = selected.toList()
        selected.clear()
        // Notifies only when something was selected, always with position -1 and the items in
        // selection order.
        if (changed.isNotEmpty()) listener?.onSelectionChanged(-1, changed)
    }
}
