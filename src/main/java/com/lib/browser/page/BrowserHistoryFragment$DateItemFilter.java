/*
 * Accepts an item only when it is a String, which is how date headings are told apart from History
 * entries in the shared list.
 */
package com.lib.browser.page;

import com.lib.browser.R;
import com.lib.mvvm.recyclerviewbinding.RecyclerViewBinding;

public final class BrowserHistoryFragment$DateItemFilter<T> implements RecyclerViewBinding.ItemFilter {
    public static final BrowserHistoryFragment$DateItemFilter instance = new BrowserHistoryFragment$DateItemFilter<>();

    @Override
    public final boolean matches(Object it) {
        return it instanceof String;
    }
}
