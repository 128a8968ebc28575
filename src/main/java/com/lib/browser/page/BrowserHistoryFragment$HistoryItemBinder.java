/*
 * Fills a history row from a History entry: its title and address go into their text views, and
 * its icon goes into the logo view.
 */
package com.lib.browser.page;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.browser.R;
import com.lib.mvvm.recyclerviewbinding.RecyclerViewBinding;

import com.lib.browser.pojo.History;

public final class BrowserHistoryFragment$HistoryItemBinder<T> implements RecyclerViewBinding.DataBinderCallback<History> {
    public static final BrowserHistoryFragment$HistoryItemBinder instance = new BrowserHistoryFragment$HistoryItemBinder<>();

    @Override
    public final void onBind(RecyclerView vb, RecyclerViewBinding.ViewBinder vh, History u, int index) {
        vh.bind(R.id.text_website_title, u.getTitle());
        vh.bind(R.id.text_website_addr, u.getUrl());
        int logoId = R.id.image_website_logo;
        Object icon = u.getIcon();
        // With no icon, the resource id of the default web drawable, boxed as an Integer, is bound
        // instead, so the logo view always gets a value.
        if (icon == null) {
            icon = Integer.valueOf(R.drawable.ic_browser_web);
        }

        vh.bind(logoId, icon);
    }
}
