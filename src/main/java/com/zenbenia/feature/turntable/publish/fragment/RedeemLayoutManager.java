/*
 * Lays out a RecyclerView's items in a two-column grid and reports that neither axis can scroll,
 * so the list never scrolls its items itself.
 */
package com.zenbenia.feature.turntable.publish.fragment;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * 兑换列表布局，两列，不滑动
 */
public final class RedeemLayoutManager extends GridLayoutManager {

    public RedeemLayoutManager(Context context) {
        super(context, 2);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
