/*
 * Shows the UPI client list for one order and starts a payment with the client the user taps.
 * onCreate builds a UpiClientPresenterImpl, stores the intent's order id in it, shows the order
 * amount, starts loading the list and reports the page view. Most state, including orderId and the
 * hosting activity, lives in the presenter's fields, which this activity reaches by casting
 * presenter to UpiClientPresenterImpl, so a presenter of another type would fail those casts.
 */
package com.brilebex.paysdk.pay.mvp.upi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.brilebex.paysdk.PayManager;
import com.brilebex.paysdk.R;
import com.brilebex.paysdk.base.BasePresenter;
import com.brilebex.paysdk.pay.adapter.PayOptionsAdapter;
import com.brilebex.paysdk.pay.impl.pay.channel.UpiClientChannel;
import com.brilebex.paysdk.pay.model.HeaderListData;
import com.brilebex.paysdk.pay.model.UpiClient;
import com.brilebex.paysdk.pay.mvp.base.PayOptionsSelectionActivity;
import com.brilebex.paysdk.pay.util.PayReporter;
import com.brilebex.paysdk.util.Logger;

import java.util.ArrayList;

/**
 * Upi支付方式
 */

public class UpiClientActivity extends PayOptionsSelectionActivity implements UpiClientView<UpiClientPresenter>, PayOptionsAdapter.OnItemClickListener {

    public UpiClientPresenter presenter;

    /**
     * Does nothing when the order id is empty or there is no activity to launch from; only the
     * order id goes into the extras.
     */
    public static void start(Activity activity, String orderId, int requestCode) {
        if (TextUtils.isEmpty(orderId) || activity == null) return;
        Intent starter = new Intent(activity, UpiClientActivity.class);
        starter.putExtra("orderId", orderId);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A presenter set earlier through setPresenter is kept; otherwise one is created with this
        // activity as both arguments.
        if (presenter == null) {
            presenter = new UpiClientPresenterImpl(this, this);
        }
        UpiClientPresenterImpl presenterImpl = (UpiClientPresenterImpl) presenter;
        Intent intent = getIntent();
        if (intent != null) {
            presenterImpl.orderId = intent.getStringExtra("orderId");
        }
        // finish() does not return from onCreate, so the amount lookup, loading and report below
        // still run when the order id is missing.
        if (presenterImpl.orderId == null) {
            Logger.error(presenterImpl.logTag, "mOrderId can not null");
            if (presenterImpl.view != null) {
                ((UpiClientActivity) presenterImpl.view).finish();
            }
        }
        if (presenterImpl.view != null) {
            String amount = PayManager.getInstance().getAmount(presenterImpl.orderId);
            ((PayOptionsSelectionActivity) presenterImpl.view).setAmount(amount);
        }
        // The item list is reset before loadData(1, true) fills it.
        presenterImpl.items = new ArrayList<>();
        if (presenter != null) {
            ((UpiClientPresenterImpl) presenter).loadData(1, true);
        }
        if (presenter != null) {
            UpiClientPresenterImpl current = (UpiClientPresenterImpl) presenter;
            ComponentActivity activity = current.activity;
            if (activity != null) {
                PayReporter.reportPageShow(activity, current.orderId, PayReporter.Page.UPI);
            }
        }
    }

    @Override
    public int getEmptyMessage() {
        return R.string.pay_upi_not_found_tip;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // The back event is reported after super.onBackPressed, using the presenter's activity and
        // order id, and only when that activity is set.
        super.onBackPressed();
        if (presenter != null) {
            UpiClientPresenterImpl presenterImpl = (UpiClientPresenterImpl) presenter;
            ComponentActivity activity = presenterImpl.activity;
            if (activity != null) {
                PayReporter.reportPageBack(activity, presenterImpl.orderId, PayReporter.Page.UPI);
            }
        }
    }

    public void setPresenter(BasePresenter basePresenter) {
        this.presenter = (UpiClientPresenter) basePresenter;
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void onItemClick(View view, HeaderListData data, int pos) {
        // Every item in this list must be a UpiClient, or the cast throws.
        payWithUpiClient((UpiClient) data);
    }

    @Override
    public String getOrderId() {
        // Reads the order id kept on the presenter, or null before a presenter exists.
        return presenter != null ? ((UpiClientPresenterImpl) presenter).orderId : null;
    }

    public void payWithUpiClient(UpiClient client) {
        if (presenter != null) {
            UpiClientPresenterImpl presenterImpl = (UpiClientPresenterImpl) presenter;
            Logger.info(presenterImpl.logTag, "itemClick:" + client.getName());
            // Nothing is paid without an order id; the UPI channel targets the tapped client's
            // package name, is tagged as chosen from the list and reports back through
            // UpiPayCallback.
            if (!TextUtils.isEmpty(presenterImpl.orderId)) {
                String packageName = client.getPackageName();
                PayReporter.Source.Type sourceType = PayReporter.Source.Type.LIST;
                new UpiClientChannel(packageName, sourceType)
                        .pay(presenterImpl.orderId, new UpiPayCallback(presenterImpl), presenterImpl.activity);
            }
        }
    }
}
