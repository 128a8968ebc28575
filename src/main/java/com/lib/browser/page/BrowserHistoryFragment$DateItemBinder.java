/*
 * Binds a date heading string into a row's text_date view for the String rows of the history list;
 * the row index is not used.
 */
package com.lib.browser.page;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.browser.R;
import com.lib.mvvm.recyclerviewbinding.RecyclerViewBinding;


public final class BrowserHistoryFragment$DateItemBinder<T> implements RecyclerViewBinding.DataBinderCallback<String> {
    public static final BrowserHistoryFragment$DateItemBinder instance = new BrowserHistoryFragment$DateItemBinder<>();

    @Override
    public final void onBind(RecyclerView vb, RecyclerViewBinding.ViewBinder vh, String u, int index) {
        vh.bind(R.id.text_date, u);
    }
}
