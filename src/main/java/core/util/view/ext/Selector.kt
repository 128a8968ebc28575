/*
 * Tracks selection by item value against the live list it was given, and tells a listener about
 * each change. select and toggle work on one position. selectAll, deselectAll and clearSelected go
 * through change, which compares the selection before and after and reports the difference.
 */
package core.util.view.ext

/**
 * Which items of a list are selected. It follows the list it was given, so items keep their
 * selection when the list is reordered.
 */
class Selector<T>(private val items: MutableList<T>) {

    interface OnSelectChangedListener<T> {
        /** [index] is the one position changed, or -1; [changedList] the items whose selection changed. */
        fun onSelectChanged(index: Int, changedList: MutableList<T>)
    }

    /**
     * Holds items, not positions, so equal items share one selection state.
     */
    private val selected = LinkedHashSet<T>()
    private var listener: OnSelectChangedListener<T>? = null

    fun setOnSelectChangedListener(listener: OnSelectChangedListener<T>?) {
        this.listener = listener
    }

    fun isSelected(position: Int) = items.getOrNull(position)?.let { it in selected } == true

    fun select(position: Int) {
        val item = items.getOrNull(position) ?: return
        // Notifies only when the item was not already selected.
        if (selected.add(item)) listener?.onSelectChanged(position, mutableListOf(item))
    }

    fun toggle(position: Int) {
        val item = items.getOrNull(position) ?: return
        if (!selected.remove(item)) selected.add(item)
        // Toggle always notifies, because it always flips the item.
        listener?.onSelectChanged(position, mutableListOf(item))
    }

    fun getSelected(): List<T> = selectedItems()

    /**
     * Follows the list's order and includes only items still in it.
     */
    fun selectedItems(): List<T> = items.filter { it in selected }

    fun count() = selectedItems().size

    fun isAllSelected() = items.isNotEmpty() && items.all { it in selected }

    fun selectAll() = change { selected.addAll(items) }

    fun deselectAll() = change { selected.clear() }

    fun clearSelected() = deselectAll()

    private fun change(block: () -> Unit) {
        val before = selectedItems()
        block()
        // The items that were selected and no longer are, plus the ones newly selected.
        val changed = (before + selectedItems()).filter { (it in before) != (it in selected) }.toMutableList()
        // Selected items that left the list are dropped after the diff, so their removal is not
        // reported.
        selected.retainAll(items.toSet())
        // A single change reports its position; none or several report -1. So selectAll on a fully
        // selected list still notifies, with an empty list.
        listener?.onSelectChanged(if (changed.size == 1) items.indexOf(changed[0]) else -1, changed)
    }
}
