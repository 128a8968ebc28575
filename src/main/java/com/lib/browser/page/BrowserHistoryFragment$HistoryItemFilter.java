package com.lib.browser.page;

import sdk.kit.list.binding.BindingList;

import com.lib.browser.pojo.History;

/**
 * Picks the history-row layout for items that are History objects.
 */
public final class BrowserHistoryFragment$HistoryItemFilter<T> implements BindingList.TypeMatcher<Object> {
    public static final BrowserHistoryFragment$HistoryItemFilter instance = new BrowserHistoryFragment$HistoryItemFilter<>();

    @Override
    public final boolean matches(Object it) {
        return it instanceof History;
    }
}
