package com.zenbenia.feature.turntable.adapter;

import android.view.View;
import android.widget.TextView;

import bkcm.bkcD.bkcj.bkcs_2;

import com.zenbenia.feature.turntable.R$id;
import com.chad.library.adapter.base.BaseViewHolder;

public final class RedeemProductVH extends BaseViewHolder {
    private final TextView tvDes;
    private final TextView btnRedeem;

    public final TextView getTvDes() {
        return this.tvDes;
    }

    /**
     * Row clickability and the button's enabled state always change together.
     */
    public final void setClickable(boolean able) {
        View itemView = this.itemView;
        bkcs_2.bkch(itemView, "itemView");
        itemView.setClickable(able);
        this.btnRedeem.setEnabled(able);
    }

    public RedeemProductVH(View view) {
        super(view);
        // Both views are found once per holder and cached. The layout must contain
        // product_describe and btn_redeem, or the non-null checks fail.
        View found = this.itemView.findViewById(R$id.product_describe);
        bkcs_2.bkch(found, "itemView.findViewById(R.id.product_describe)");
        this.tvDes = (TextView)found;
        found = this.itemView.findViewById(R$id.btn_redeem);
        bkcs_2.bkch(found, "itemView.findViewById(R.id.btn_redeem)");
        this.btnRedeem = (TextView)found;
    }
}
