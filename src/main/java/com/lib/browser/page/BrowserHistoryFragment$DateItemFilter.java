package com.lib.browser.page;

import sdk.kit.list.binding.BindingList;

/**
 * Any String item is treated as a date header.
 */
public final class BrowserHistoryFragment$DateItemFilter<T> implements BindingList.TypeMatcher<Object> {
    public static final BrowserHistoryFragment$DateItemFilter instance = new BrowserHistoryFragment$DateItemFilter<>();

    @Override
    public final boolean matches(Object it) {
        return it instanceof String;
    }
}
