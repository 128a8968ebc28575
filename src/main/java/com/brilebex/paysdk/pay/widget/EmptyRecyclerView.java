/*
 * RecyclerView subclass whose own visibility, and that of a separate empty view, follow the
 * adapter's item count. An observer on the current adapter calls toggleEmptyView on full changes,
 * inserts and removes. setAdapter and setEmptyView both re-check at once, so they can be called in
 * either order.
 */
package com.brilebex.paysdk.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows an empty view instead of itself while its adapter has no items.
 */
public class EmptyRecyclerView extends RecyclerView {
    public View emptyView;

    /**
     * One observer is shared by every adapter this view is given; setAdapter moves it from the old
     * adapter to the new one.
     */
    public final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            refreshEmptyState(EmptyRecyclerView.this);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshEmptyState(EmptyRecyclerView.this);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshEmptyState(EmptyRecyclerView.this);
        }
    };

    public static void refreshEmptyState(@NonNull EmptyRecyclerView view){
        view.toggleEmptyView();
    }

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering from the old adapter first keeps its later changes from toggling this
        // view.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        toggleEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        toggleEmptyView();
    }

    public final void toggleEmptyView() {
        // Does nothing until both an empty view and an adapter are set, so with a null adapter the
        // previous visibility stays.
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }
}
