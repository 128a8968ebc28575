/*
 * Accepts an item only when it is a History entry; the fragment pairs this filter with the record
 * row layout rather than the date heading layout.
 */
package com.lib.browser.page;

import com.lib.browser.R;
import com.lib.mvvm.recyclerviewbinding.RecyclerViewBinding;

import com.lib.browser.pojo.History;

public final class BrowserHistoryFragment$HistoryItemFilter<T> implements RecyclerViewBinding.ItemFilter {
    public static final BrowserHistoryFragment$HistoryItemFilter instance = new BrowserHistoryFragment$HistoryItemFilter<>();

    @Override
    public final boolean matches(Object it) {
        return it instanceof History;
    }
}
