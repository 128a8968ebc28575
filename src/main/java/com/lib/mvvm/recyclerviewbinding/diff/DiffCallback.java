/*
 * Adapts DiffUtil's position-based callback to comparisons between items. updateList copies an old
 * and a new list into the callback; DiffUtil then asks for their sizes and compares items by
 * position through the two abstract methods. updateList has to be called before a diff is
 * calculated, because until then both lists are empty.
 */
package com.lib.mvvm.recyclerviewbinding.diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class DiffCallback<T> extends DiffUtil.Callback {

    private final List<T> mOldList = new ArrayList<>();
    private final List<T> mNewList = new ArrayList<>();

    public abstract boolean areContentsTheSame(T oldItem, T newItem);

    public abstract boolean areItemsTheSame(T oldItem, T newItem);

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return areContentsTheSame(mOldList.get(oldItemPosition), mNewList.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return areItemsTheSame(mOldList.get(oldItemPosition), mNewList.get(newItemPosition));
    }

    @Override
    public int getNewListSize() {
        return mNewList.size();
    }

    @Override
    public int getOldListSize() {
        return mOldList.size();
    }

    /**
     * Copies both lists, so later changes to the caller's lists do not affect a diff run with this
     * callback.
     */
    public final void updateList(List<? extends T> oldList, List<? extends T> newList) {
        mOldList.clear();
        mOldList.addAll(oldList);

        mNewList.clear();
        mNewList.addAll(newList);
    }

}
