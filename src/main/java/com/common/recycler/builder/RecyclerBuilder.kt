/*
 * Drives a RecyclerView with a single-layout adapter made from a Builder. The Builder collects the
 * RecyclerView, layout, binder and click handler, and build hands the Builder itself to the
 * instance. submit copies the list, adds a LinearLayoutManager when none is set, attaches the
 * adapter the first time, and redraws every row. Binding a row calls the binder with its item and
 * position, and a tap reports the item with the row's position at tap time. ViewHolder caches
 * looked-up views by id.
 */
package com.common.recycler.builder

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Builds a one-layout list on a RecyclerView: each row is inflated from the layout and filled by
 * the binder; a tap on a row goes to the item click.
 */
class RecyclerBuilder<T> private constructor(private val builder: Builder<T>) {
    private val data = ArrayList<T>()

    private val adapter = object : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(LayoutInflater.from(parent.context).inflate(builder.layout, parent, false))

        override fun getItemCount() = data.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = data[position]
            // The adapter is only attached by submit, which already required recyclerView, so rows
            // exist only once it is set.
            builder.binder?.bind(builder.recyclerView!!, holder, item, position)
            // The item is captured at bind time but the position is read at tap time, and it can
            // be NO_POSITION (-1) for a row being removed.
            holder.itemView.setOnClickListener { builder.itemClick?.onItemClick(it, item, holder.adapterPosition) }
        }
    }

    fun submit(list: List<T>) {
        // The list is copied, so later changes to the caller's list reach the adapter only on the
        // next submit.
        data.clear()
        data.addAll(list)
        val rv = builder.recyclerView!!
        if (rv.layoutManager == null) rv.layoutManager = LinearLayoutManager(rv.context)
        // The reference check attaches the adapter only once, so later submits just refresh it.
        if (rv.adapter !== adapter) rv.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    interface Binder<T> {
        fun bind(recyclerView: RecyclerView, viewHolder: ViewHolder, data: T, position: Int)
    }

    interface ItemClick<T> {
        fun onItemClick(view: View, data: T, position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val views = SparseArray<View>()

        fun <V : View> getView(id: Int): V {
            @Suppress("UNCHECKED_CAST")
            return (views[id] ?: itemView.findViewById<View>(id).also { views.put(id, it) }) as V
        }

        /** With hideEmpty, an empty text hides its view. */
        fun setText(id: Int, text: CharSequence?, hideEmpty: Boolean = false) {
            val view = getView<TextView>(id)
            view.text = text
            // Without hideEmpty, the visibility is left as it was, so a view hidden by an earlier
            // bind of this recycled row stays hidden.
            if (hideEmpty) view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        fun setChecked(id: Int, checked: Boolean) {
            (getView<View>(id) as Checkable).isChecked = checked
        }
    }

    class Builder<T> {
        internal var recyclerView: RecyclerView? = null
        internal var layout = 0
        internal var binder: Binder<T>? = null
        internal var itemClick: ItemClick<T>? = null

        fun setRecyclerView(view: RecyclerView) = apply { recyclerView = view }

        /**
         * Only one layout and binder are kept; a later call replaces both.
         */
        fun setLayout(layoutRes: Int, viewType: Int?, binder: Binder<T>) = apply {
            layout = layoutRes
            this.binder = binder
        }

        fun setItemClick(click: ItemClick<T>) = apply { itemClick = click }

        /**
         * The built instance reads this Builder directly, so later setter calls still take effect.
         */
        fun build() = RecyclerBuilder(this)
    }
}
