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
 * A list of pay choices (options, wallets, UPI apps) by name.
 */
public class PayOptionsAdapter extends RecyclerView.Adapter<PayOptionsAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, HeaderListData data, int position);
    }

    public final List<? extends HeaderListData> items;
    public final OnItemClickListener listener;

    public PayOptionsAdapter(List<? extends HeaderListData> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_item_option, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HeaderListData data = items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.pay_tv_item_name)).setText(data.getName());
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, data, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
