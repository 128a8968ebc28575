/*
 * Looks up the description text and the redeem button once at construction and keeps them, so
 * binding can change their state directly. setClickable switches the row's clickability and the
 * button's enabled state together, keeping the two in step.
 */
package com.zenbenia.feature.turntable.adapter;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.zenbenia.feature.turntable.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public final class RedeemProductVH extends BaseViewHolder {
    private final TextView tvDes;
    private final TextView btnRedeem;

    public final TextView getTvDes() {
        return this.tvDes;
    }

    public final void setClickable(boolean able) {
        View itemView = this.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        itemView.setClickable(able);
        this.btnRedeem.setEnabled(able);
    }

    public RedeemProductVH(View view) {
        super(view);
        // Both lookups must find their view; a missing one fails the null check here, during
        // construction, rather than later during binding.
        View found = this.itemView.findViewById(R.id.product_describe);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.product_describe)");
        this.tvDes = (TextView)found;
        found = this.itemView.findViewById(R.id.btn_redeem);
        Intrinsics.checkNotNullExpressionValue(found, "itemView.findViewById(R.id.btn_redeem)");
        this.btnRedeem = (TextView)found;
    }
}
