/*
 * Base for payment-option screens that show a list, using a fixed selection layout. After the base
 * onCreate has set that layout, initViews binds the list, the empty-state view, the amount text
 * and the title. Subclasses supply the empty-state message and fill the list.
 */
package com.brilebex.paysdk.pay.mvp.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brilebex.paysdk.R;
import com.brilebex.paysdk.pay.widget.EmptyRecyclerView;

/**
 * 支付方式选择基类(全部列表展示的选择支付页面的基类).
 */
public abstract class PayOptionsSelectionActivity extends AbstractBasePayActivity {
    public TextView amountView;

    public EmptyRecyclerView recyclerView;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    @Override
    public int getLayoutId () {
        return R.layout.pay_act_selection;
    }

    public void setAmount (String amountStr) {
        // A null or empty string leaves the current amount text unchanged.
        if (amountView != null && !TextUtils.isEmpty(amountStr)) {
            amountView.setText(amountStr);
        }
    }

    /**
     * 初始化支付选项界面
     */
    @CallSuper
    public void initViews () {
        recyclerView = (EmptyRecyclerView) findViewById(R.id.recyclerView);

        View layoutEmpty = findViewById(R.id.pay_layout_empty);
        TextView textViewEmpty = (TextView) findViewById(R.id.pay_iv_empty);

        // getEmptyMessage must return a string resource id, since it goes to setText(int).
        textViewEmpty.setText(getEmptyMessage());

        amountView = (TextView) findViewById(R.id.pay_tv_amount);
        showTitleRes(R.string.pay_native_title);

        //2.给rv设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL); //垂直或者水平
        recyclerView.setLayoutManager(layoutManager);
        // The empty-state layout is handed to the list alongside its vertical layout manager.
        recyclerView.setEmptyView(layoutEmpty);



    }

    public abstract int getEmptyMessage();

}
