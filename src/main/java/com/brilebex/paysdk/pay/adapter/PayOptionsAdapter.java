/*
 * Forces view type 0 for every row, so even plain HeaderListData rows use the option layout and
 * can be clicked.
 */
package com.brilebex.paysdk.pay.adapter;

import com.brilebex.paysdk.pay.model.HeaderListData;

import java.util.List;

/**
 * A list of pay choices (options, wallets, UPI apps) by name: a header list without headers.
 */
public class PayOptionsAdapter extends HeaderListAdapter {

    public PayOptionsAdapter(List<? extends HeaderListData> items, OnItemClickListener listener) {
        super(items, listener);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
