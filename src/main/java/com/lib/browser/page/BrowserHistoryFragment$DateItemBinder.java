package com.lib.browser.page;

import androidx.recyclerview.widget.RecyclerView;

import sdk.kit.list.binding.BindingList;

import com.lib.browser.R$id;

/**
 * Binds a date header row; the string is shown as it is given.
 */
public final class BrowserHistoryFragment$DateItemBinder<T> implements BindingList.TypedBinder<String> {
    public static final BrowserHistoryFragment$DateItemBinder instance = new BrowserHistoryFragment$DateItemBinder<>();

    @Override
    public final void bind(RecyclerView vb, BindingList.ViewHolderBinder vh, String u, int index) {
        vh.bindValue(R$id.text_date, u);
    }
}
