/*
 * Watches list scrolling and sends analytics: one event when a drag starts and another when
 * scrolling stops within five items of the end. The layout manager must be a GridLayoutManager, or
 * the cast when scrolling stops throws.
 */
package com.free.vpn.shoora.main

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import shared.base.lib.app.util.stat.Analytics

/**
 * App列表滚动监听器
 */
class AppListScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                // 用户开始拖动列表
                Analytics.logEvent("home_pull_up", "")
            }

            RecyclerView.SCROLL_STATE_IDLE -> {
                // 滚动停止，检查是否到达底部
                val layoutManager = recyclerView.layoutManager as GridLayoutManager
                val totalItemCount = layoutManager.itemCount
                // If no item is fully visible this is -1 (RecyclerView.NO_POSITION), which makes
                // the distance itemCount + 1.
                val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                val distanceToEnd = totalItemCount - lastVisibleItem

                // Example: 40 items with the last fully visible at position 36 gives a distance of
                // 4, so the end event is logged. Each stop near the end logs it again.
                if (distanceToEnd <= 5) {
                    Analytics.logEvent("home_pull_up_end", "")
                }
            }
        }
    }
}
