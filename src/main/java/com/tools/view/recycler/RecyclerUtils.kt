/*
 * Detaches the adapter, dropping its views, and sets GONE, which unlike INVISIBLE frees the layout
 * space.
 */
package com.tools.view.recycler

import androidx.recyclerview.widget.RecyclerView

object RecyclerUtils {
    /** A list with nothing to show takes no room. */
    fun showEmpty(recyclerView: RecyclerView) {
        recyclerView.adapter = null
        recyclerView.visibility = android.view.View.GONE
    }
}
