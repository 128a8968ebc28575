/*
 * Shows one subscription plan card (yearly, monthly or half-year) picked by an int stored in the
 * fragment's arguments. The factory writes that int into the arguments, onCreate reads it back,
 * and once the view exists initSkuInfo fills the card with price strings from SkuRepository and
 * with string resources. onResume and onPause swap the selection image and background, so
 * whichever instance is resumed is drawn as selected. Every view access goes through getView(), so
 * these methods rely on onCreateView having returned the inflated layout.
 */
package com.zenbenia.logic.purchase;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base.core.config.sale.SaleConfig;
import core.sdk.vpn.billing.SkuPrices;
import core.sdk.vpn.billing.SkuRepository;
import app.base.core.util.Random;

import com.zenbenia.logic.R;

/**
 * <p>商品详情Fragment
 */
public final class SkuDetailFragment extends Fragment {

    // 年度订阅
    public static final int SKU_YEARLY = 0;

    // 月度订阅
    public static final int SKU_MONTHLY = 1;

    // 半年订阅
    public static final int SKU_HALF_YEAR = 2;

    /**
     * Builds fragments that carry the plan type in their arguments Bundle rather than in a
     * constructor, so the framework can restore it when it re-creates the fragment.
     */
    public static final class Factory {

        public Factory() {
        }

        public final SkuDetailFragment createWithSkuType(int skuType) {
            SkuDetailFragment skuFragment = new SkuDetailFragment();
            Bundle arguments = new Bundle();
            // Any int is accepted here. A value other than 0, 1 or 2 matches no case in
            // initSkuInfo, so only the tip line and the strike-through get set.
            arguments.putInt(ARG_SKU_TYPE, skuType);
            skuFragment.setArguments(arguments);
            return skuFragment;
        }
    }

    private static final String ARG_SKU_TYPE = "sku_type";

    /**
     * Single shared factory that newInstance delegates to.
     */
    public static final SkuDetailFragment.Factory Companion = new SkuDetailFragment.Factory();

    /**
     * Stays 0, which equals SKU_YEARLY, when no arguments were supplied.
     */
    private int skuType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // getInt also returns 0 when the key is absent, so a fragment built without the factory
        // shows the yearly plan.
        if (arguments != null) {
            this.skuType = arguments.getInt(ARG_SKU_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirror of onResume: the selection image is hidden and rootView gets the white selector
        // drawable.
        ImageView selectIv = (ImageView) getView().findViewById(R.id.selectIv);
        selectIv.setVisibility(View.GONE);
        ((FrameLayout) getView().findViewById(R.id.rootView)).setBackgroundResource(R.drawable.corner_white_sku_selector);
    }

    @Override
    public void onResume() {
        super.onResume();
        ImageView selectIv = (ImageView) getView().findViewById(R.id.selectIv);
        // The resumed fragment shows selectIv and gets the primary selector background. This
        // undoes what onPause set.
        selectIv.setVisibility(View.VISIBLE);
        ((FrameLayout) getView().findViewById(R.id.rootView)).setBackgroundResource(R.drawable.corner_primary_sku_selector);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Filling must wait until here because initSkuInfo looks every widget up through
        // getView().
        initSkuInfo();
    }

    private void initSkuInfo() {
        // 按随机值决定第二条提示的显示内容
        if (SaleConfig.INSTANCE.isRandomTipEnabled()) {
            // Buckets the value: 0..33 hides the second tip, 34..66 formats it with "3", and
            // anything else formats it with "7", including negatives or values above 66. For
            // example, 50 gives "3", 80 gives "7" and -5 gives "7".
            int randomValue = Random.INSTANCE.nextInt();
            if (0 <= randomValue && 33 >= randomValue) {
                TextView skuTips2Tv = (TextView) getView().findViewById(R.id.skuTips2Tv);
                skuTips2Tv.setVisibility(View.GONE);
            } else if (34 <= randomValue && 66 >= randomValue) {
                TextView skuTips2Tv = (TextView) getView().findViewById(R.id.skuTips2Tv);
                skuTips2Tv.setText(getString(R.string.sale_content_two, "3"));
            } else {
                TextView skuTips2Tv = (TextView) getView().findViewById(R.id.skuTips2Tv);
                skuTips2Tv.setText(getString(R.string.sale_content_two, "7"));
            }
        } else {
            // With the random tip disabled, the tip always uses "3".
            TextView skuTips2Tv = (TextView) getView().findViewById(R.id.skuTips2Tv);
            skuTips2Tv.setText(getString(R.string.sale_content_two, "3"));
        }

        // 原价
        TextView skuOriginPriceTv = (TextView) getView().findViewById(R.id.skuOriginPriceTv);
        TextPaint paint = skuOriginPriceTv.getPaint();
        // Adding to the existing flags keeps them intact. This runs before the switch, so every
        // plan's original price is struck through, even the monthly one whose view is then hidden.
        paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // One price set supplies all three plans. Each case reads only its own getters.
        SkuPrices skuSet = SkuRepository.INSTANCE.getSkuPrices();
        switch (this.skuType) {
            case SKU_YEARLY:
                // 折扣
                TextView discountTv = (TextView) getView().findViewById(R.id.discountTv);
                // Visibility is set explicitly in every case, so the badge shows for yearly and
                // half-year and is removed for monthly.
                discountTv.setVisibility(View.VISIBLE);
                discountTv = (TextView) getView().findViewById(R.id.discountTv);
                // The yearly discount value fills the discount_template format argument.
                discountTv.setText(this.getString(R.string.discount_template, skuSet.getYearlyDiscount()));

                // 原价
                skuOriginPriceTv = (TextView) getView().findViewById(R.id.skuOriginPriceTv);
                skuOriginPriceTv.setText(skuSet.getYearlyOriginPrice());
                // 现价
                TextView skuPriceTv = (TextView) getView().findViewById(R.id.skuPriceTv);
                skuPriceTv.setText(skuSet.getYearlyPrice());
                // 标题
                TextView skuTitleTv = (TextView) getView().findViewById(R.id.skuTitle);
                // The title and skuTypeTv both get the same yearly tag string.
                skuTitleTv.setText(this.getString(R.string.sku_title_yearly_tag));
                // 销售描述1
                TextView skuTips1Tv = (TextView) getView().findViewById(R.id.skuTips1Tv);
                skuTips1Tv.setText(this.getString(R.string.sale_content_one_yearly));
                // 订阅类型文本
                TextView skuTypeTv = (TextView) getView().findViewById(R.id.skuTypeTv);
                skuTypeTv.setText(this.getString(R.string.sku_title_yearly_tag));
                break;
            case SKU_MONTHLY:
                // 折扣
                TextView discountTv2 = (TextView) getView().findViewById(R.id.discountTv);
                // GONE collapses the badge's space, while the original price below uses INVISIBLE
                // and keeps its place in the layout.
                discountTv2.setVisibility(View.GONE);
                // 原价
                TextView skuOriginPriceTv2 = (TextView) getView().findViewById(R.id.skuOriginPriceTv);
                skuOriginPriceTv2.setVisibility(View.INVISIBLE);
                // 现价
                TextView skuPriceTv2 = (TextView) getView().findViewById(R.id.skuPriceTv);
                // Monthly has no original price or discount, so only the current price is shown.
                skuPriceTv2.setText(skuSet.getMonthlyPrice());
                // 标题
                TextView skuTitleTv2 = (TextView) getView().findViewById(R.id.skuTitle);
                skuTitleTv2.setText(this.getString(R.string.sku_title_monthly_tag));
                // 销售描述1
                TextView skuTips1Tv2 = (TextView) getView().findViewById(R.id.skuTips1Tv);
                skuTips1Tv2.setText(this.getString(R.string.sale_content_one_monthly));
                // 订阅类型文本
                TextView skuTypeTv2 = (TextView) getView().findViewById(R.id.skuTypeTv);
                skuTypeTv2.setText(this.getString(R.string.sku_title_monthly_tag));
                break;
            case SKU_HALF_YEAR:
                // 折扣
                TextView discountTv3 = (TextView) getView().findViewById(R.id.discountTv);
                discountTv3.setVisibility(View.VISIBLE);
                discountTv3 = (TextView) getView().findViewById(R.id.discountTv);
                // Same steps as the yearly case, but using the half-year getters and strings.
                discountTv3.setText(this.getString(R.string.discount_template, skuSet.getHalfYearDiscount()));

                // 原价
                TextView skuOriginPriceTv3 = (TextView) getView().findViewById(R.id.skuOriginPriceTv);
                skuOriginPriceTv3.setText(skuSet.getHalfYearOriginPrice());
                // 现价
                TextView skuPriceTv3 = (TextView) getView().findViewById(R.id.skuPriceTv);
                skuPriceTv3.setText(skuSet.getHalfYearPrice());
                // 标题
                TextView skuTitleTv3 = (TextView) getView().findViewById(R.id.skuTitle);
                skuTitleTv3.setText(this.getString(R.string.sku_title_half_year_tag));
                // 销售描述1
                TextView skuTips1Tv3 = (TextView) getView().findViewById(R.id.skuTips1Tv);
                skuTips1Tv3.setText(this.getString(R.string.sale_content_one_half_yearly));
                // 订阅类型文本
                TextView skuTypeTv3 = (TextView) getView().findViewById(R.id.skuTypeTv);
                skuTypeTv3.setText(this.getString(R.string.sku_title_half_year_tag));
                break;
        }
    }

    /**
     * Static shortcut that is the same as Companion.createWithSkuType(skuType).
     */
    public static final SkuDetailFragment newInstance(int skuType) {
        return Companion.createWithSkuType(skuType);
    }
}
