/*
 * Holds one wallet screen's state. WalletsLoadCallback sets wallets and calls showWallets, which
 * rebuilds items from only the enabled wallets and puts them in the list. items and wallets must
 * be non-null first, and onDestroy clears the view so that later answers do nothing.
 */
package com.brilebex.paysdk.pay.mvp.wallets;

import androidx.activity.ComponentActivity;

import com.brilebex.paysdk.pay.adapter.PayOptionsAdapter;
import com.brilebex.paysdk.pay.model.Wallets;
import com.brilebex.paysdk.util.Logger;

import java.util.List;

/**
 * The wallets the gateway offers; those it marks disabled are left out.
 */
public class WalletsPresenterImpl implements WalletsPresenter {
    public String orderId;
    public final Logger.LogTag logTag = new Logger.LogTag("WalletsPresenter");
    public WalletsView<WalletsPresenter> view;
    public List<Wallets> items;
    public List<Wallets> wallets;
    public ComponentActivity activity;

    public WalletsPresenterImpl(ComponentActivity activity, WalletsView<WalletsPresenter> view) {
        this.activity = activity;
        this.view = view;
    }

    public void showWallets() {
        if (view == null) return;
        WalletsActivity screen = (WalletsActivity) view;
        screen.hideLoading();
        items.clear();
        for (Wallets w : wallets) {
            // A wallet whose isEnable is false is left out; for example, 5 wallets with 2 disabled
            // show 3 rows.
            if (w.isEnable()) items.add(w);
        }
        screen.recyclerView.setAdapter(new PayOptionsAdapter(items, screen));
    }

    @Override
    public void onDestroy() {
        view = null;
    }
}
