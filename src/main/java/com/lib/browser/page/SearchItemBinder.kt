/*
 * Fills a search-history row with the saved text and an icon. Type 1 shows the search icon, and
 * any other type shows the web icon.
 */
package com.lib.browser.page

import androidx.recyclerview.widget.RecyclerView
import com.lib.browser.R
import com.lib.browser.pojo.SearchHistory
import com.lib.mvvm.recyclerviewbinding.RecyclerViewBinding

object SearchItemBinder : RecyclerViewBinding.DataBinderCallback<SearchHistory> {
    override fun onBind(view: RecyclerView, holder: RecyclerViewBinding.ViewBinder, item: SearchHistory, position: Int) {
        holder.bind(R.id.text_search_content, item.searchContent)
        holder.bind(
            R.id.image_search_type,
            if (item.type == 1) {
                R.drawable.ic_browser_search
            } else {
                R.drawable.ic_browser_web
            }
        )
    }
}
