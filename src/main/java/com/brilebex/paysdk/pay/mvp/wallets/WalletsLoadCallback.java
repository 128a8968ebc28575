/*
 * Receives the wallets answer for a WalletsPresenterImpl. On success it replaces the presenter's
 * wallets, refreshes WalletsCache and shows the list. On failure it shows an empty list so that
 * loading ends.
 */
package com.brilebex.paysdk.pay.mvp.wallets;

import android.widget.Toast;

import com.brilebex.paysdk.pay.model.Wallets;
import com.brilebex.paysdk.pay.network.PayApi;
import com.brilebex.paysdk.pay.network.response.WalletsListResponse;
import com.brilebex.paysdk.pay.util.WalletsCache;

import java.util.ArrayList;

/**
 * Keeps the fetched wallets in WalletsCache and shows them.
 */
public class WalletsLoadCallback implements PayApi.Callback<WalletsListResponse> {
    private final WalletsPresenterImpl presenter;

    public WalletsLoadCallback(WalletsPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(WalletsListResponse response) {
        if (!response.isSuc()) {
            onError(response.getStatus(), null);
            return;
        }
        // A null list becomes an empty one, so showWallets can always loop over it.
        presenter.wallets = response.getAllList() == null ? new ArrayList<>() : response.getAllList();
        synchronized (WalletsCache.cachedWallets) {
            // The cache is cleared first so it holds only this answer; each entry is a new Wallets
            // built from the fetched one.
            WalletsCache.cachedWallets.clear();
            for (Wallets w : presenter.wallets) WalletsCache.cachedWallets.add(new Wallets(w));
        }
        presenter.showWallets();
    }

    @Override
    public void onError(int code, String msg) {
        presenter.wallets = new ArrayList<>();
        presenter.showWallets();
        // A failed status arrives here with a null message, so only errors reported by PayApi show
        // a toast.
        if (msg != null && presenter.activity != null) Toast.makeText(presenter.activity, msg, Toast.LENGTH_SHORT).show();
    }
}
