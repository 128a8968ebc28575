/*
 * Shows the wallet list for one order and starts a wallet payment for the wallet the user taps.
 * onCreate builds a WalletsPresenterImpl, puts the intent's order id into it and shows the amount.
 * It then fills the list from WalletsCache or, when the cache is empty, from a WalletsRequest
 * whose WalletsLoadCallback wraps the presenter. Order id, activity, wallets and view all live on
 * the presenter and are reached by casting presenter to WalletsPresenterImpl, and page show and
 * back events are reported for the WALLETS page.
 */
package com.brilebex.paysdk.pay.mvp.wallets;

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
import com.brilebex.paysdk.pay.impl.pay.channel.OptionPayChannel;
import com.brilebex.paysdk.pay.model.HeaderListData;
import com.brilebex.paysdk.pay.model.PayOrder;
import com.brilebex.paysdk.pay.model.PaymentOption;
import com.brilebex.paysdk.pay.model.Wallets;
import com.brilebex.paysdk.pay.mvp.base.AbstractBasePayActivity;
import com.brilebex.paysdk.pay.mvp.base.PayOptionsSelectionActivity;
import com.brilebex.paysdk.pay.network.request.WalletsRequest;
import com.brilebex.paysdk.pay.util.PayReporter;
import com.brilebex.paysdk.pay.util.WalletsCache;
import com.brilebex.paysdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * wallets支付方式
 */

public class WalletsActivity extends PayOptionsSelectionActivity implements WalletsView<WalletsPresenter>, PayOptionsAdapter.OnItemClickListener {

    public WalletsPresenter presenter;

    /**
     * Returns without launching when the order id is empty or the activity is null.
     */
    public static void start(Activity activity, String orderId, int requestCode) {
        if (TextUtils.isEmpty(orderId) || activity == null) return;
        Intent starter = new Intent(activity, WalletsActivity.class);
        starter.putExtra("orderId", orderId);
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) {
            presenter = new WalletsPresenterImpl(this, this);
        }
        WalletsPresenterImpl presenterImpl = (WalletsPresenterImpl) presenter;
        Intent intent = getIntent();
        if (intent != null) {
            presenterImpl.orderId = intent.getStringExtra("orderId");
        }
        // finish() does not leave onCreate, so loading and reporting below still run when the
        // order id is missing.
        if (presenterImpl.orderId == null) {
            Logger.error(presenterImpl.logTag, "mOrderId can not null");
            if (presenterImpl.view != null) {
                ((WalletsActivity) presenterImpl.view).finish();
            }
        }
        if (presenterImpl.view != null) {
            String amount = PayManager.getInstance().getAmount(presenterImpl.orderId);
            ((PayOptionsSelectionActivity) presenterImpl.view).setAmount(amount);
        }
        presenterImpl.items = new ArrayList<>();
        if (presenter != null) {
            WalletsPresenterImpl loader = (WalletsPresenterImpl) presenter;
            // Wallets are loaded only when the presenter holds an activity, which
            // WalletsRequest.create takes as its first argument.
            if (loader.activity != null) {
                // copy the cached wallets; request them from the server when none are cached
                List<Wallets> cached = WalletsCache.cachedWallets;
                ArrayList<Wallets> list;
                // The cache list is locked while it is read, so the loop cannot overlap other code
                // synchronized on that list; each entry is rebuilt through the Wallets(Wallets)
                // constructor into a new list that the presenter holds.
                synchronized (cached) {
                    list = new ArrayList<>();
                    for (Wallets wallets : cached) {
                        list.add(new Wallets(wallets));
                    }
                }
                loader.wallets = list;
                // A non-empty copy is shown at once without a request; for example, three cached
                // wallets give three entries and no network call.
                if (list.size() > 0) {
                    loader.showWallets();
                } else {
                    // An empty cache shows the loading view and requests wallets for the order's
                    // PayOrder, passing the debug flag; the result reaches the presenter through
                    // WalletsLoadCallback.
                    if (loader.view != null) {
                        ((AbstractBasePayActivity) loader.view).showLoading();
                    }
                    PayOrder order = PayManager.getInstance().getPayOrder(loader.orderId);
                    WalletsRequest.create(loader.activity, order, PayManager.getInstance().isDebug(), new WalletsLoadCallback(loader))
                            .sendRequest();
                }
            }
        }
        if (presenter != null) {
            WalletsPresenterImpl current = (WalletsPresenterImpl) presenter;
            ComponentActivity activity = current.activity;
            if (activity != null) {
                PayReporter.reportPageShow(activity, current.orderId, PayReporter.Page.WALLETS);
            }
        }
    }

    @Override
    public int getEmptyMessage() {
        return R.string.pay_wallets_not_found_tip;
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
        // The back event is reported after super.onBackPressed, and only when the presenter holds
        // an activity.
        super.onBackPressed();
        if (presenter != null) {
            WalletsPresenterImpl presenterImpl = (WalletsPresenterImpl) presenter;
            ComponentActivity activity = presenterImpl.activity;
            if (activity != null) {
                PayReporter.reportPageBack(activity, presenterImpl.orderId, PayReporter.Page.WALLETS);
            }
        }
    }

    public void setPresenter(BasePresenter basePresenter) {
        this.presenter = (WalletsPresenter) basePresenter;
    }

    @Override
    public void onItemClick(View view, HeaderListData data, int pos) {
        // Every item in this list must be a Wallets, or the cast throws.
        payWithWallet((Wallets) data);
    }

    @Override
    public String getOrderId() {
        // Reads the order id kept on the presenter, or null before a presenter exists.
        return presenter != null ? ((WalletsPresenterImpl) presenter).orderId : null;
    }

    public void payWithWallet(Wallets wallets) {
        if (presenter != null) {
            WalletsPresenterImpl presenterImpl = (WalletsPresenterImpl) presenter;
            Logger.info(presenterImpl.logTag, "itemClick:" + wallets.getName());
            // Paying needs both an activity and an order id; the wallet's name, code and icon go
            // to OptionPayChannel under PaymentOption.WALLETS, tagged as picked from the list, and
            // WalletsPayCallback receives the result.
            if (presenterImpl.activity != null && !TextUtils.isEmpty(presenterImpl.orderId)) {
                String name = wallets.getName();
                String code = wallets.getCode();
                String icon = wallets.getIcon();
                PayReporter.Source.Type sourceType = PayReporter.Source.Type.LIST;
                PaymentOption option = PaymentOption.WALLETS;
                new OptionPayChannel(name, code, option, sourceType, icon)
                        .pay(presenterImpl.orderId, new WalletsPayCallback(presenterImpl), presenterImpl.activity);
            }
        }
    }
}
