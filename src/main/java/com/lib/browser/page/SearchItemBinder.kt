package com.lib.browser.page

import androidx.recyclerview.widget.RecyclerView
import com.lib.browser.R
import com.lib.browser.pojo.SearchHistory
import common.core.widget.recycler.RecyclerBinding

/**
 * Binds one history row: the text is the stored search content, and the icon depends on the
 * entry's type.
 */
object SearchItemBinder : RecyclerBinding.ItemBinder<SearchHistory> {
    override fun bindItem(rv: RecyclerView, holder: RecyclerBinding.ItemHolder, item: SearchHistory, position: Int) {
        holder.setText(R.id.text_search_content, item.searchContent)
        holder.setImageResource(
            R.id.image_search_type,
            if (item.type == 1) {
                R.drawable.ic_browser_search
            } else {
                R.drawable.ic_browser_web
            }
        )
    }
}
