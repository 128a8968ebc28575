/*
 * Turns DiffUtil's update events into range notifies on an adapter and, after each event, tells an
 * optional listener. One diff can send several events, so the listener may run several times for a
 * single diff.
 */
package com.lib.mvvm.recyclerviewbinding.diff;

import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

public final class DiffListUpdateCallback implements ListUpdateCallback {

    private final RecyclerView.Adapter<?> mAdapter;

    /**
     * May be null; each event checks for that before calling it.
     */
    private final OnDiffUpdatedListener mCallback;

    public DiffListUpdateCallback(RecyclerView.Adapter<?> adapter, OnDiffUpdatedListener callback) {
        this.mAdapter = adapter;
        this.mCallback = callback;
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        mAdapter.notifyItemRangeChanged(position, count, payload);
        OnDiffUpdatedListener callback = this.mCallback;
        if (callback != null) callback.onDiffUpdated();
    }

    @Override
    public void onInserted(int position, int count) {
        mAdapter.notifyItemRangeInserted(position, count);
        OnDiffUpdatedListener callback = this.mCallback;
        if (callback != null) callback.onDiffUpdated();
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        mAdapter.notifyItemMoved(fromPosition, toPosition);
        OnDiffUpdatedListener callback = this.mCallback;
        if (callback != null) callback.onDiffUpdated();
    }

    @Override
    public void onRemoved(int position, int count) {
        mAdapter.notifyItemRangeRemoved(position, count);
        OnDiffUpdatedListener callback = this.mCallback;
        if (callback != null) callback.onDiffUpdated();
    }

    /**
     * Called after each forwarded notify, once the adapter has already been told.
     */
    public interface OnDiffUpdatedListener {
        void onDiffUpdated();
    }
}
