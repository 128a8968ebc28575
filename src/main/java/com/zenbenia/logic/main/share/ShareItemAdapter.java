/*
 * Shows share targets in a RecyclerView, drawing each row from a ShareItemInfo's title and icon
 * and forwarding taps to a callback the caller sets. setData replaces the whole backing list and
 * refreshes every row. onCreateViewHolder inflates a row, and onBindViewHolder fills it and
 * attaches a click listener that reads the callback only when tapped. The logging methods all
 * route to TaggedLogger's defaults under the tag from getTAG.
 */
package com.zenbenia.logic.main.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.core.feature.share.model.ShareItemInfo;
import app.logging.TaggedLogger;
import com.bumptech.glide.Glide;
import com.zenbenia.logic.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ShareItemAdapter extends RecyclerView.Adapter<ShareItemAdapter.ItemHolder> implements TaggedLogger {
    private final Context context;
    /**
     * Nullable tap callback; while unset, taps do nothing. It is read on each click, so replacing
     * it also changes behaviour for rows already bound.
     */
    private Function1<? super ShareItemInfo, Unit> itemClick;
    /**
     * Adapter-owned list filled by setData; the caller's list object itself is not kept.
     */
    private final List<ShareItemInfo> items = new ArrayList<>();

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(Context context, ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            super(LayoutInflater.from(context).inflate(2131427483, parent, false));
        }

        public final void bindData(ShareItemInfo info) {
            TextView textTitle = this.itemView.findViewById(R.id.textTitle);
            textTitle.setText(info.getTitle());
            // Glide ties the request to the icon view, so a recycled row's earlier load is
            // replaced by this one.
            Glide.with((ImageView) itemView.findViewById(R.id.imageIcon)).load(info.getIcon()).into((ImageView) itemView.findViewById(R.id.imageIcon));
        }
    }

    public ShareItemAdapter(Context context) {
        this.context = context;
    }

    public void debug(String text) {
        // debug, info, warn, logMessage and log(String) all call the same logMessage default, so
        // they log identically here.
        TaggedLogger.DefaultImpls.logMessage(this, text);
    }

    public final Context getContext() {
        return this.context;
    }

    public final Function1<ShareItemInfo, Unit> getItemClick() {
        return (Function1<ShareItemInfo, Unit>) this.itemClick;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public String getTAG() {
        return "share_item";
    }

    public void info(String text) {
        TaggedLogger.DefaultImpls.logMessage(this, text);
    }

    public void log(String text) {
        TaggedLogger.DefaultImpls.logMessage(this, text);
    }

    public void log(Throwable exception) {
        TaggedLogger.DefaultImpls.logException(this, exception);
    }

    public void logException(String text, Throwable exception) {
        // This variant always passes false as the flag; the three-argument log lets the caller
        // choose it.
        TaggedLogger.DefaultImpls.log(this, text, exception, false);
    }

    @Override
    public void logException(Throwable exception) {
        TaggedLogger.DefaultImpls.logException(this, exception);
    }

    @Override
    public void log(String text, Throwable exception, boolean z) {
        TaggedLogger.DefaultImpls.log(this, text, exception, z);
    }

    /**
     * Clearing first makes this a full replace rather than an append, and an empty list empties
     * the adapter. notifyDataSetChanged rebinds every visible row because no per-item changes are
     * computed.
     */
    public final void setData(List<ShareItemInfo> data) {
        this.items.clear();
        this.items.addAll(data);
        notifyDataSetChanged();
    }

    public final void setItemClick(Function1<? super ShareItemInfo, Unit> itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public void logMessage(String text) {
        TaggedLogger.DefaultImpls.logMessage(this, text);
    }

    public void warn(String text) {
        TaggedLogger.DefaultImpls.logMessage(this, text);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Captured so the listener reports the item bound now; each bind sets a fresh listener
        // over the recycled view's old one.
        final ShareItemInfo info = this.items.get(position);
        holder.bindData(info);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function1<ShareItemInfo, Unit> itemClick = ShareItemAdapter.this.getItemClick();
                if (itemClick != null) {
                    itemClick.invoke(info);
                }
            }
        });
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(this.context, parent);
    }
}
