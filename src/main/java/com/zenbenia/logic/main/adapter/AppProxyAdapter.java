/*
 * A RecyclerView adapter that lists apps as selectable rows. setData replaces the list with a copy
 * sorted by title, and ItemHolder draws each row. Tapping a row flips its AppInfo.selected flag,
 * redraws that row and reports the row's data and its new state to the optional itemSelectClick
 * callback. selectAll, unSelectAll and setData change the items without notifying the
 * RecyclerView. selectItems returns the data payloads of the selected rows in sorted order.
 * findItemByAlphabet gives the position to scroll to for a letter index.
 */
package com.zenbenia.logic.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import com.zenbenia.logic.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class AppProxyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One row's model. title and data must be non-null, icon may be null, and selected is the only
     * mutable field. data is the opaque payload handed back through selectItems and the click
     * callback.
     */
    public final static class AppInfo {

        public boolean selected;
        public final String title;
        public final Drawable icon;
        public final Object data;

        public AppInfo(String title, Drawable icon, boolean selected, Object data) {
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(data, "data");
            this.title = title;
            this.icon = icon;
            this.selected = selected;
            this.data = data;
        }

        public final Object getData() {
            return this.data;
        }

        public final Drawable getIcon() {
            return this.icon;
        }

        public final String getTitle() {
            return this.title;
        }

        public final boolean isSelected() {
            return this.selected;
        }

        public final void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public final static class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(Context context, ViewGroup viewGroup) {
            // The row view is inflated without being attached to the parent; the RecyclerView
            // attaches it later. The null checks on the arguments run after super because the
            // superclass call has to come first.
            super(LayoutInflater.from(context).inflate(2131427484, viewGroup, false));
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
        }

        public final void bindData(AppInfo appInfo) {
            Intrinsics.checkNotNullParameter(appInfo, "info");
            View view = this.itemView;
            Intrinsics.checkNotNullExpressionValue(view, "itemView");
            TextView textView = (TextView) view.findViewById(R.id.textTitle);
            Intrinsics.checkNotNullExpressionValue(textView, "itemView.textTitle");
            textView.setText(appInfo.getTitle());
            View view2 = this.itemView;
            Intrinsics.checkNotNullExpressionValue(view2, "itemView");
            ImageView imageView = (ImageView) view2.findViewById(R.id.imageSelect);
            Intrinsics.checkNotNullExpressionValue(imageView, "itemView.imageSelect");
            // The select icon's selected state mirrors the model, so the row is redrawn whenever
            // the flag changes.
            imageView.setSelected(appInfo.isSelected());
            if (appInfo.getIcon() != null) {
                View view3 = this.itemView;
                Intrinsics.checkNotNullExpressionValue(view3, "itemView");
                ((ImageView) view3.findViewById(R.id.imageAppIcon)).setImageDrawable(appInfo.getIcon());
            }
        }
    }

    private final Context context;
    private final List<AppInfo> items;
    /**
     * Optional callback, invoked with the row's data and its new selected state after each tap.
     */
    private Function2<Object, ? super Boolean, Unit> itemSelectClick;

    public AppProxyAdapter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.items = new ArrayList();
    }

    /**
     * Returns the first index whose title starts with a character at or after c, or -1. Because
     * items are sorted with case-sensitive String order, for titles "Alpha", "Chrome", "beta" the
     * letter 'B' gives 1 ('C' >= 'B'). Rows with empty titles are skipped.
     */
    public final int findItemByAlphabet(char c) {
        if (this.items.isEmpty()) {
            return -1;
        }
        // '#' is looked up as the character right after 'Z'
        if (c == '#') {
            c = '[';
        }
        Iterator<AppInfo> it = this.items.iterator();
        int i = 0;
        while (true) {
            if (!it.hasNext()) {
                // No title reached c, so -1 is returned even when the list is non-empty.
                i = -1;
                break;
            }
            AppInfo next = it.next();
            if (!(next.getTitle().length() == 0) && Intrinsics.compare(next.getTitle().charAt(0), c) >= 0) {
                break;
            }
            i++;
        }
        return i;
    }

    public final Context getContext() {
        return this.context;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public final Function2<Object, Boolean, Unit> getItemSelectClick() {
        return (Function2<Object, Boolean, Unit>) this.itemSelectClick;
    }

    /**
     * An empty list counts as all selected.
     */
    public final boolean isAllSelect() {
        Collection<AppInfo> collection = this.items;
        if (collection.isEmpty()) {
            return true;
        }
        Iterator<AppInfo> it = collection.iterator();
        while (it.hasNext()) {
            if (!it.next().isSelected()) {
                return false;
            }
        }
        return true;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        AppInfo info = this.items.get(position);
        if (viewHolder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) viewHolder;
            itemHolder.bindData(info);
            // A new listener is set on every bind, and it closes over this position's AppInfo.
            // When a holder is recycled, the listener is replaced together with the data.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AppInfo appInfo = info;
                    // The model is flipped first so that the rebind and the callback both see the
                    // new state.
                    appInfo.setSelected(!appInfo.isSelected());
                    ((ItemHolder) viewHolder).bindData(info);
                    Function2<Object, Boolean, Unit> itemSelectClick = AppProxyAdapter.this.getItemSelectClick();
                    if (itemSelectClick != null) {
                        itemSelectClick.invoke(info.getData(), info.isSelected());
                    }
                }
            });
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        return new ItemHolder(this.context, viewGroup);
    }

    /**
     * Only the flags change; the caller must refresh the RecyclerView to redraw the rows.
     */
    public final void selectAll() {
        for(AppInfo next : this.items){
            next.setSelected(true);
        }
    }

    /**
     * Filters the selected AppInfo items, then maps them to their data payloads, keeping the
     * sorted order. If nothing is selected, the result is an empty list.
     */
    public final List<Object> selectItems() {
        Iterable<AppInfo> allItems = this.items;
        Collection selected = new ArrayList();
        for (Object element : allItems) {
            if (((AppInfo) element).isSelected()) {
                selected.add(element);
            }
        }
        Iterable<AppInfo> selectedItems = (List) selected;
        Collection result = new ArrayList(CollectionsKt.collectionSizeOrDefault(selectedItems, 10));
        for(AppInfo item : selectedItems){
            result.add(item.getData());
        }
        return (List) result;
    }

    /**
     * Items are replaced with a sorted copy, and the caller's list is left unchanged. The
     * RecyclerView is not notified here.
     */
    public final void setData(List<AppInfo> list) {
        Intrinsics.checkNotNullParameter(list, "data");
        this.items.clear();
        this.items.addAll(CollectionsKt.sortedWith(list, new TitleComparator()));
    }

    public final void setItemSelectClick(Function2<Object, ? super Boolean, Unit> itemSelectClick) {
        this.itemSelectClick = itemSelectClick;
    }

    public final void unSelectAll() {
        for(AppInfo next : this.items){
            next.setSelected(false);
        }
    }
}
