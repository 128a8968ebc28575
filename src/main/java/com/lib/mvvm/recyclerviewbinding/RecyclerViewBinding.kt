/*
 * Shows a list on a RecyclerView through ValueBinding: setValue replaces the rows and getValue
 * returns the live list. The Builder gathers the RecyclerView, layout manager, decoration, diff
 * callback, initial data, item types, footers and listeners, and the constructor installs them.
 * Rows come from an inner adapter wrapped by RecyclerViewAdapterWrapper, which adds the empty and
 * loading views as footers in that order. Each item takes the first ItemType whose filter accepts
 * it. That type's creator sets up the row once, and its binder fills the row on each bind.
 */
package com.lib.mvvm.recyclerviewbinding

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.recycler.extra.ExtraItem
import com.bindkit.view.value.BindingRegistry
import com.lib.mvvm.binding.CustomViewBinding
import com.lib.mvvm.binding.ValueBinding
import com.lib.mvvm.recyclerviewbinding.diff.DiffCallback
import com.lib.mvvm.recyclerviewbinding.diff.DiffListUpdateCallback

/**
 * A list a view model binds to a RecyclerView: each new value is shown through the item types
 * the builder gave (layout, view set-up, data binding and which items it takes), with an empty
 * view and a loading view after the rows.
 */
class RecyclerViewBinding<T> private constructor(private val builder: Builder<T>) :
    ValueBinding<List<T>>(null, null) {

    interface ViewCreator {
        fun onCreate(view: RecyclerView, viewBinder: ViewBinder)
    }

    interface DataBinderCallback<T> {
        fun onBind(view: RecyclerView, dataBinder: ViewBinder, item: T, position: Int)
    }

    interface ItemFilter {
        fun matches(item: Any?): Boolean
    }

    interface ViewFactory {
        fun createView(container: ViewGroup): View
    }

    interface OnItemClickListener<T> {
        fun onItemClick(view: View, item: T, position: Int)
    }

    interface OnItemLongClickListener<T> {
        fun onItemLongClick(view: View, item: T, position: Int): Boolean
    }

    /** A row's views: looks them up, and shows values on them (through their own bindings or the registered binders). */
    class ViewBinder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * A binding added by addBinding takes precedence over the registry for its id.
         */
        private val bindings = SparseArray<CustomViewBinding<*, *>>()
        /**
         * The item last bound to this row, set before the type's binder runs.
         */
        var item: Any? = null
            internal set

        /**
         * Not cached, so each call walks the row's view tree.
         */
        fun <V : View> getView(id: Int): V = itemView.findViewById(id)

        fun addBinding(id: Int, binding: CustomViewBinding<*, *>) = bindings.put(id, binding)

        @Suppress("UNCHECKED_CAST")
        fun bind(id: Int, value: Any?) {
            // The binding's value type is unchecked; the value must suit its setter, or the setter
            // fails.
            val binding = bindings[id] as CustomViewBinding<*, Any?>?
            if (binding != null) binding.setValue(value) else BindingRegistry.bind(getView(id), value)
        }

        /** Hides the view for a null value, else shows it with the value. */
        fun bindVisible(id: Int, value: Any?, goneWhenNull: Boolean) {
            val view = getView<View>(id)
            // INVISIBLE keeps the view's space in the layout; GONE gives it up.
            if (value == null) {
                view.visibility = if (goneWhenNull) View.GONE else View.INVISIBLE
            } else {
                view.visibility = View.VISIBLE
                bind(id, value)
            }
        }
    }

    internal class ItemType<T>(
        val layout: Int,
        val creator: ViewCreator?,
        val binder: DataBinderCallback<T>,
        val filter: ItemFilter?
    )

    private val items = ArrayList<T>()
    /**
     * A footer exists only when the builder got a factory for it; showEmpty and showLoading give
     * its first visibility.
     */
    private val emptyItem = builder.emptyView?.let { ExtraItem(it::createView, builder.showEmpty) }
    private val loadingItem = builder.loadingView?.let { ExtraItem(it::createView, builder.showLoading) }
    private val adapter = RecyclerViewAdapterWrapper.wrap(ItemAdapter())
        .addFooterView(emptyItem)
        .addFooterView(loadingItem)
    /**
     * A Builder without a recyclerView throws NullPointerException here, at build.
     */
    private val recyclerView = builder.recyclerView!!

    init {
        // This replaces any layout manager already on the view; without one from the builder, a
        // vertical LinearLayoutManager is used.
        recyclerView.layoutManager = builder.layoutManager ?: LinearLayoutManager(recyclerView.context)
        builder.itemDecoration?.let { recyclerView.addItemDecoration(it) }
        recyclerView.adapter = adapter
        // Initial data goes through setValue, so it is shown exactly as later lists are.
        builder.data?.let { setValue(it) }
    }

    /**
     * Returns the backing list itself, so its contents change with each setValue.
     */
    override fun getValue(): List<T> = items

    /** Shows the list; a diff callback updates only the rows that changed. */
    override fun setValue(value: List<T>?) {
        // The list is copied so later changes to the caller's list stay unseen; null shows an
        // empty list.
        val newItems = value.orEmpty().toList()
        // Any new list hides the loading footer. It is the second footer when an empty footer
        // exists, otherwise the first.
        loadingItem?.let { adapter.setFooterViewVisible(1.takeIf { emptyItem != null } ?: 0, false) }
        val diff = builder.diffCallback
        if (diff == null) {
            items.clear()
            items.addAll(newItems)
            adapter.notifyDataSetChanged()
        } else {
            // The diff gets the old and new lists, and items is swapped only after calculateDiff,
            // so the diff sees the old rows. The updates then go to the wrapping adapter.
            diff.updateList(items, newItems)
            val result = DiffUtil.calculateDiff(diff)
            items.clear()
            items.addAll(newItems)
            result.dispatchUpdatesTo(DiffListUpdateCallback(adapter, null))
        }
    }

    fun setEmpty(empty: Boolean) {
        // The empty view is footer 0 whenever it exists, since it is added first.
        if (emptyItem != null) adapter.setFooterViewVisible(0, empty)
    }

    fun notifyDataChanged() = adapter.notifyDataSetChanged()

    fun notifyItemChanged(position: Int) = adapter.notifyItemChanged(position)

    private inner class ItemAdapter : RecyclerView.Adapter<ViewBinder>() {

        override fun getItemCount() = items.size

        override fun getItemViewType(position: Int): Int {
            val item = items[position]
            // The first type whose filter is null or matches wins, so a filterless type placed
            // first takes every item. An item no type matches falls back to type 0.
            return builder.types.indexOfFirst { it.filter == null || it.filter.matches(item) }.coerceAtLeast(0)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewBinder {
            val type = builder.types[viewType]
            val holder = ViewBinder(LayoutInflater.from(parent.context).inflate(type.layout, parent, false))
            holder.itemView.setOnClickListener { view ->
                val position = holder.bindingAdapterPosition
                if (position in items.indices) builder.clickListener?.onItemClick(view, items[position], position)
            }
            holder.itemView.setOnLongClickListener { view ->
                val position = holder.bindingAdapterPosition
                // Returns true only when a listener consumed the long press.
                position in items.indices && builder.longClickListener?.onItemLongClick(view, items[position], position) == true
            }
            // The creator runs once per created row, not per bind, so it suits fixed set-up such
            // as listeners.
            type.creator?.onCreate(recyclerView, holder)
            return holder
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: ViewBinder, position: Int) {
            holder.item = items[position]
            (builder.types[holder.itemViewType] as ItemType<T>).binder.onBind(recyclerView, holder, items[position], position)
        }
    }

    class Builder<T> {
        internal var recyclerView: RecyclerView? = null
        internal var data: List<T>? = null
        internal var layoutManager: RecyclerView.LayoutManager? = null
        internal var diffCallback: DiffCallback<T>? = null
        internal var itemDecoration: RecyclerView.ItemDecoration? = null
        /**
         * A type's index in this list is its view type, so the order they are added in matters.
         */
        internal val types = ArrayList<ItemType<*>>()
        internal var emptyView: ViewFactory? = null
        internal var showEmpty = false
        internal var loadingView: ViewFactory? = null
        internal var showLoading = false
        internal var clickListener: OnItemClickListener<T>? = null
        internal var longClickListener: OnItemLongClickListener<T>? = null

        fun recyclerView(view: RecyclerView) = apply { recyclerView = view }

        fun data(list: List<T>) = apply { data = list }

        fun layoutManager(manager: RecyclerView.LayoutManager) = apply { layoutManager = manager }

        fun diffCallback(callback: DiffCallback<T>) = apply { diffCallback = callback }

        fun itemDecoration(decoration: RecyclerView.ItemDecoration) = apply { itemDecoration = decoration }

        /** An item type: its layout, its views' set-up, its data binding, and (with several types) the items it takes. */
        @JvmOverloads
        fun <I> dataBinder(layout: Int, creator: ViewCreator?, binder: DataBinderCallback<I>, filter: ItemFilter? = null) =
            apply { types.add(ItemType(layout, creator, binder, filter)) }

        fun emptyView(factory: ViewFactory, show: Boolean) = apply {
            emptyView = factory
            showEmpty = show
        }

        fun loadingView(factory: ViewFactory, show: Boolean) = apply {
            loadingView = factory
            showLoading = show
        }

        fun onItemClickListener(listener: OnItemClickListener<T>) = apply { clickListener = listener }

        fun onItemLongClickListener(listener: OnItemLongClickListener<T>) = apply { longClickListener = listener }

        /**
         * The constructor attaches the adapter and shows the data at once, so recyclerView must be
         * set before build.
         */
        fun build() = RecyclerViewBinding(this)
    }
}
