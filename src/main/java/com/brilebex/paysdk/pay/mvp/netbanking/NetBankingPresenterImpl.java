/*
 * Holds the bank list state for one screen and builds the rows shown: popular banks, then all
 * banks, each under its own header. BankListCallback fills topBanks and bankList and then calls
 * showBanks or showError. onDestroy clears the view, so later answers are only logged. dataList
 * must be set before either method is called.
 */
package com.brilebex.paysdk.pay.mvp.netbanking;

import android.widget.Toast;

import androidx.activity.ComponentActivity;

import com.brilebex.paysdk.R;
import com.brilebex.paysdk.pay.PayType;
import com.brilebex.paysdk.pay.adapter.HeaderListAdapter;
import com.brilebex.paysdk.pay.model.HeaderListData;
import com.brilebex.paysdk.pay.model.NetBanking;
import com.brilebex.paysdk.util.Logger;

import java.util.List;

/**
 * The bank list of the order's gateway: popular banks, then all banks, under headers.
 */
public class NetBankingPresenterImpl implements NetBankingPresenter {
    public String orderId;
    public final Logger.LogTag logger = new Logger.LogTag("NetBankingPresenter");
    public BaseView<NetBankingPresenter> view;
    public List<HeaderListData> dataList;
    public PayType payTypeImpl;
    public ComponentActivity activity;
    public List<NetBanking> topBanks;
    public List<NetBanking> bankList;

    public NetBankingPresenterImpl(ComponentActivity activity, BaseView<NetBankingPresenter> view) {
        this.activity = activity;
        this.view = view;
    }

    public boolean hasData(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Ends loading with the error toast; with showEmpty the list shows its empty view.
     */
    public void showError(int code, boolean showEmpty) {
        // The code is only logged; the toast text is the same for every error.
        Logger.error(logger, "bank list error " + code);
        if (view == null) return;
        NetBankingActivity screen = (NetBankingActivity) view;
        screen.hideLoading();
        Toast.makeText(activity, R.string.pay_net_banking_not_found_tip, Toast.LENGTH_SHORT).show();
        // The adapter shows dataList as it stands, so a list filled earlier by showBanks is shown
        // again.
        if (showEmpty) screen.recyclerView.setAdapter(new HeaderListAdapter(dataList, screen));
    }

    public void showBanks() {
        if (view == null) return;
        NetBankingActivity screen = (NetBankingActivity) view;
        screen.hideLoading();
        dataList.clear();
        // A section with no banks gets no header. For example, 3 popular banks and no others give
        // 4 rows: one header and 3 banks.
        if (hasData(topBanks)) {
            dataList.add(new HeaderListData(activity.getString(R.string.pay_popular_banks)));
            dataList.addAll(topBanks);
        }
        if (hasData(bankList)) {
            dataList.add(new HeaderListData(activity.getString(R.string.pay_all_banks)));
            dataList.addAll(bankList);
        }
        screen.recyclerView.setAdapter(new HeaderListAdapter(dataList, screen));
    }

    @Override
    public void onDestroy() {
        view = null;
    }
}
