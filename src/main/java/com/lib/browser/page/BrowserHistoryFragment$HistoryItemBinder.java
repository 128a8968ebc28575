package com.lib.browser.page;

import androidx.recyclerview.widget.RecyclerView;

import sdk.kit.list.binding.BindingList;

import com.lib.browser.R$drawable;
import com.lib.browser.R$id;
import com.lib.browser.pojo.History;

/**
 * Fills a history row with title, URL and icon.
 */
public final class BrowserHistoryFragment$HistoryItemBinder<T> implements BindingList.TypedBinder<History> {
    public static final BrowserHistoryFragment$HistoryItemBinder instance = new BrowserHistoryFragment$HistoryItemBinder<>();

    @Override
    public final void bind(RecyclerView vb, BindingList.ViewHolderBinder vh, History u, int index) {
        vh.bindValue(R$id.text_website_title, u.getTitle());
        vh.bindValue(R$id.text_website_addr, u.getUrl());
        int logoId = R$id.image_website_logo;
        Object icon = u.getIcon();
        // Without an icon a bundled default drawable is bound, so the image never stays blank or
        // stale from a recycled row.
        if (icon == null) {
            icon = Integer.valueOf(R$drawable.ic_browser_web);
        }

        vh.bindValue(logoId, icon);
    }
}
