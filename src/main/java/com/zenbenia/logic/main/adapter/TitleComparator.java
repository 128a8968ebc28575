/*
 * Orders AppProxyAdapter.AppInfo items by title using Kotlin compareValues, which is
 * case-sensitive String order; any other element type throws ClassCastException.
 */
package com.zenbenia.logic.main.adapter;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class TitleComparator<T> implements Comparator<T> {
    public TitleComparator() {
    }

    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues(((AppProxyAdapter.AppInfo) first).getTitle(), ((AppProxyAdapter.AppInfo) second).getTitle());
    }
}
