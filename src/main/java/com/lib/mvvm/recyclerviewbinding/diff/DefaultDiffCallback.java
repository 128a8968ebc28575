/*
 * Diff rules for any item type: two items count as the same item when they share a runtime class,
 * and as having the same contents when Kotlin's null-safe equality finds them equal.
 */
package com.lib.mvvm.recyclerviewbinding.diff;

import kotlin.jvm.internal.Intrinsics;

public final class DefaultDiffCallback<T> extends DiffCallback<T> {

    @Override
    public boolean areContentsTheSame(T oldItem, T newItem) {
        return Intrinsics.areEqual(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(T oldItem, T newItem) {
        return Intrinsics.areEqual(oldItem.getClass() ,newItem.getClass());
    }
}
