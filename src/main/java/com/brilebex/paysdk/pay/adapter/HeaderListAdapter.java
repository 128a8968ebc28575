/*
 * Shows HeaderListData rows. Rows whose class is exactly HeaderListData get the header layout, and
 * subclasses such as Card and NetBanking get the option layout with a click listener.
 */
package com.brilebex.paysdk.pay.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilebex.paysdk.R;
import com.brilebex.paysdk.pay.model.HeaderListData;

import java.util.List;

/**
 * A list with section headers (plain HeaderListData rows), whose other rows can be clicked.
 */
public class HeaderListAdapter extends RecyclerView.Adapter<HeaderListAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, HeaderListData data, int position);
    }

    public final List<? extends HeaderListData> items;
    public final OnItemClickListener listener;

    public HeaderListAdapter(List<? extends HeaderListData> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Compares the exact class rather than using instanceof, so any subclass row is an option
        // (0) and only plain rows are headers (1).
        return items.get(position).getClass() == HeaderListData.class ? 1 : 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.pay_item_header : R.layout.pay_item_option;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HeaderListData data = items.get(position);
        ((TextView) holder.itemView).setText(data.getName());
        if (getItemViewType(position) == 0) {
            // The position is read at click time, so it stays right after rows move. Headers never
            // get a listener, and because they have their own view type, a header holder never
            // reuses an option's holder.
            holder.itemView.setOnClickListener(v -> listener.onItemClick(v, data, holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
