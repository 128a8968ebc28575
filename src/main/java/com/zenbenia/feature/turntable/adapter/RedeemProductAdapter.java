/*
 * Binds Product items into item_redeem_product rows and registers the redeem button as a child
 * click target. Owned products show a selected description, the owned label and a disabled row.
 * getPositionById scans the current data for a matching id. The data list may be omitted, in which
 * case null is handed to the base adapter.
 */
package com.zenbenia.feature.turntable.adapter;

import com.zenbenia.feature.turntable.R;
import com.zenbenia.feature.turntable.publish.bean.Product;
import com.chad.library.adapter.base.BaseQuickAdapter;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class RedeemProductAdapter extends BaseQuickAdapter<Product, RedeemProductVH> {

    @Override
    public void convert(RedeemProductVH helper, Product item) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        // A null item sets nothing, so the recycled holder keeps whatever it showed before.
        if (item != null){
            helper.setImageResource(R.id.img_banner, item.getImageRes());
            helper.setText(R.id.product_title, item.getTitle());
            helper.setText(R.id.product_describe, item.getDescribe());
            helper.setText(R.id.product_price, String.valueOf(item.getPrice()));
            helper.getTvDes().setSelected(item.getOwned());
            // Ownership drives both the label and clickability: owned=true shows the owned string
            // and disables the row and button, while owned=false shows redeem and enables them.
            helper.setText(R.id.btn_redeem, item.getOwned() ? R.string.owned : R.string.redeem);
            helper.setClickable(!item.getOwned());
        }
    }

    /**
     * Returns the position of the product with the given id, or -1 if none matches.
     */
    public final int getPositionById(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        Iterable mData = getData();
        Intrinsics.checkNotNullExpressionValue(mData, "mData");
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
            // Once the counter passes Integer.MAX_VALUE it turns negative, and the scan throws
            // rather than returning a wrong position.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
        } while(!Intrinsics.areEqual(((Product)item).getId(), id));

        return index;
    }

    public RedeemProductAdapter() {
        this(null, 1, null);
    }

    public RedeemProductAdapter(List<Product> dataList) {
        super(R.layout.item_redeem_product, dataList);
        addChildClickViewIds(R.id.btn_redeem);
    }

    // Default-argument constructor: bit 0 of mask set means no data list was given.
    public RedeemProductAdapter(List dataList, int mask, DefaultConstructorMarker marker) {
        // For example, mask 1 ignores dataList and passes null, while mask 0 keeps the given list.
        this((mask & 1) != 0 ? null : dataList);
    }
}
