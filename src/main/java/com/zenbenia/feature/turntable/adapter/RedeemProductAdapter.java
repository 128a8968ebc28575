package com.zenbenia.feature.turntable.adapter;

import bkck.bkcj.bkch.bkcu.bkch.bkci.bkcg;

import bkcm.bkcD.bkcj.bkcn_2;
import bkcm.bkcD.bkcj.bkcs_2;
import bkcm.bkcy.bkcu_2;

import com.zenbenia.feature.turntable.R$id;
import com.zenbenia.feature.turntable.R$layout;
import com.zenbenia.feature.turntable.R$string;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Iterator;
import java.util.List;

public final class RedeemProductAdapter extends BaseQuickAdapter<bkcg, RedeemProductVH> {

    @Override
    public void convert(RedeemProductVH helper, bkcg item) {
        bkcs_2.bkcl(helper, "helper");
        if (item != null){
            helper.setImageResource(R$id.img_banner, item.bkcg());
            helper.setText(R$id.product_title, item.bkcj());
            helper.setText(R$id.product_describe, item.bkch());
            helper.setText(R$id.product_price, String.valueOf(item.bkck()));
            // The selected state on the description mirrors ownership, so the layout can style
            // owned items differently.
            helper.getTvDes().setSelected(item.bkcl());
            helper.setText(R$id.btn_redeem, item.bkcl() ? R$string.owned : R$string.redeem);
            helper.addOnClickListener(R$id.btn_redeem);
            // Owned items make both the row and the redeem button unclickable. Unowned items
            // re-enable them, which matters when views are recycled.
            helper.setClickable(!item.bkcl());
        }
    }

    /**
     * Returns the position of the product with the given id, or -1 if none matches.
     */
    public final int getPositionById(String product_id) {
        // The id must not be null. The match below compares each item's id for equality.
        bkcs_2.bkcl(product_id, "id");
        Iterable mData = this.mData;
        bkcs_2.bkch(mData, "mData");
        int nextIndex = 0;
        Iterator iterator = mData.iterator();
        Object item;
        int index;
        do {
            if (!iterator.hasNext()) {
                return -1;
            }
            item = iterator.next();
            index = nextIndex++;
            // This guards against the index overflowing past Integer.MAX_VALUE. The helper call is
            // expected to throw, and throw null is only reached if it does not.
            if (index < 0) {
                bkcu_2.bkcr();
                throw null;
            }
        } while(!bkcs_2.bkcg(((bkcg)item).bkci(), product_id));

        // Returns the first match. With duplicate ids, later positions are never found.
        return index;
    }

    public RedeemProductAdapter() {
        this(null, 1, null);
    }

    public RedeemProductAdapter(List<bkcg> dataList) {
        super(R$layout.item_redeem_product, dataList);
    }

    // Default-argument constructor: bit 0 of mask set means no data list was given.
    public RedeemProductAdapter(List dataList, int mask, bkcn_2 marker) {
        // For example, mask 1 ignores dataList and passes null. Mask 0 passes dataList unchanged.
        this((mask & 1) != 0 ? (List)((List)null) : dataList);
    }
}
