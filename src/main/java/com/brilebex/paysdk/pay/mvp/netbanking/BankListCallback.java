/*
 * Receives the bank list answer for a NetBankingPresenterImpl. A successful answer fills its
 * popular and all lists, caches them under the presenter's gateway code and shows them. A failed
 * one shows the error along with the empty list view.
 */
package com.brilebex.paysdk.pay.mvp.netbanking;

import com.brilebex.paysdk.pay.network.PayApi;
import com.brilebex.paysdk.pay.network.response.NetBankingListResponse;
import com.brilebex.paysdk.pay.util.PayCache;

import java.util.ArrayList;

/**
 * Keeps the fetched bank lists in PayCache under the gateway's code and shows them.
 */
public class BankListCallback implements PayApi.Callback<NetBankingListResponse> {
    private final NetBankingPresenterImpl presenter;

    public BankListCallback(NetBankingPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(NetBankingListResponse response) {
        if (!response.isSuc()) {
            onError(response.getStatus(), null);
            return;
        }
        // Null lists become empty ones, so neither the presenter nor the cache ever holds null;
        // the cache stores these same list objects.
        presenter.topBanks = response.getPopularList() == null ? new ArrayList<>() : response.getPopularList();
        presenter.bankList = response.getAllList() == null ? new ArrayList<>() : response.getAllList();
        String code = presenter.payTypeImpl.getCode();
        // Each map is locked on itself, as PayCache.getTopBanks does when reading.
        synchronized (PayCache.topBankMap) {
            PayCache.topBankMap.put(code, presenter.topBanks);
        }
        synchronized (PayCache.netBankingMap) {
            PayCache.netBankingMap.put(code, presenter.bankList);
        }
        presenter.showBanks();
    }

    @Override
    public void onError(int code, String msg) {
        presenter.showError(code, true);
    }
}
