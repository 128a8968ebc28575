/*
 * Shows the net banking banks available for an order and starts a payment with the bank the user
 * taps. onCreate builds a NetBankingPresenterImpl and fills in its fields itself: it reads the
 * order id, shows the amount and looks up the PayType implementation from the order's net banking
 * pay type. It then takes the top banks and a copy of the cached bank list from PayCache, and
 * either shows them at once or shows loading and sends a NetBankingListRequest whose
 * BankListCallback receives the presenter. A tapped bank goes to payWithBank, which starts a
 * NetBankingPayImpl with a BankPayCallback for the same presenter. The presenter's orderId, view,
 * activity and payTypeImpl fields are the state these methods share.
 */
package com.brilebex.paysdk.pay.mvp.netbanking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.brilebex.paysdk.PayManager;
import com.brilebex.paysdk.R;
import com.brilebex.paysdk.base.BasePresenter;
import com.brilebex.paysdk.pay.PayType;
import com.brilebex.paysdk.pay.adapter.HeaderListAdapter;
import com.brilebex.paysdk.pay.impl.pay.netbanking.NetBankingPayImpl;
import com.brilebex.paysdk.pay.logic.PayHelper;
import com.brilebex.paysdk.pay.model.HeaderListData;
import com.brilebex.paysdk.pay.model.NetBanking;
import com.brilebex.paysdk.pay.model.PayOrder;
import com.brilebex.paysdk.pay.model.PaymentOption;
import com.brilebex.paysdk.pay.mvp.base.AbstractBasePayActivity;
import com.brilebex.paysdk.pay.mvp.base.PayOptionsSelectionActivity;
import com.brilebex.paysdk.pay.network.request.NetBankingListRequest;
import com.brilebex.paysdk.pay.util.PayCache;
import com.brilebex.paysdk.pay.util.PayReporter;
import com.brilebex.paysdk.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NetBankingActivity extends PayOptionsSelectionActivity implements BaseView<NetBankingPresenter>,
        HeaderListAdapter.OnItemClickListener {

    /**
     * Does nothing for a null activity or an empty order id. Only the order id is passed;
     * everything else about the order is looked up in PayManager by that id.
     */
    public static void start(Activity activity, String orderId, int requestCode) {
        if (TextUtils.isEmpty(orderId) || activity == null) {
            return;
        }
        Intent intent = new Intent(activity, NetBankingActivity.class);
        intent.putExtra("orderId", orderId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Declared as the interface, but every method that reads its fields casts it to
     * NetBankingPresenterImpl, so any other implementation set through setPresenter makes those
     * casts throw ClassCastException.
     */
    public NetBankingPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A presenter that is already set is kept; otherwise a new one is built with this activity
        // as both constructor arguments.
        if (presenter == null) {
            presenter = new NetBankingPresenterImpl(NetBankingActivity.this, this);
        }
        // read the orderId and resolve the pay type
        NetBankingPresenterImpl presenterImpl = (NetBankingPresenterImpl) presenter;
        Intent intent = getIntent();
        if (intent != null) {
            presenterImpl.orderId = intent.getStringExtra("orderId");
        }
        if (presenterImpl.orderId == null) {
            Logger.error(presenterImpl.logger, "mOrderId can not null");
            BaseView<NetBankingPresenter> view = presenterImpl.view;
            if (view != null) {
                ((NetBankingActivity) view).finish();
            }
        }
        BaseView<NetBankingPresenter> view = presenterImpl.view;
        if (view != null) {
            // The amount shown comes from PayManager by order id, not from the intent.
            String amount = PayManager.getInstance().getAmount(presenterImpl.orderId);
            ((PayOptionsSelectionActivity) view).setAmount(amount);
        }
        presenterImpl.dataList = new LinkedList<>();
        PayOrder payOrder = PayManager.getInstance().getPayOrder(presenterImpl.orderId);
        ArrayList<NetBanking> list = null;
        if (payOrder == null) {
            BaseView<NetBankingPresenter> orderView = presenterImpl.view;
            if (orderView != null) {
                ((NetBankingActivity) orderView).finish();
            }
            Logger.error(presenterImpl.logger, "init payOrder is null, finish Activity");
        } else {
            // The pay type is the one the order names for NET_BANKING, with null as the second
            // argument. An empty type, or one PayHelper has no PayType for, asks the view to
            // finish; in that last case the assignment inside the condition leaves payTypeImpl
            // null.
            String payType = payOrder.getPayType(PaymentOption.NET_BANKING, null);
            if (TextUtils.isEmpty(payType)) {
                BaseView<NetBankingPresenter> orderView = presenterImpl.view;
                if (orderView != null) {
                    ((NetBankingActivity) orderView).finish();
                }
                Logger.error(presenterImpl.logger, "init payType is null, finish Activity");
            } else if ((presenterImpl.payTypeImpl = PayHelper.getPayTypeImpl(payType)) == null) {
                BaseView<NetBankingPresenter> orderView = presenterImpl.view;
                if (orderView != null) {
                    ((NetBankingActivity) orderView).finish();
                }
                Logger.error(presenterImpl.logger, "init mPayTypeImpl is null, finish Activity");
            }
        }

        // load the bank list from the cache, else request it
        if (presenter != null) {
            NetBankingPresenterImpl loader = (NetBankingPresenterImpl) presenter;
            // Loading runs only when the presenter has an activity. Both code and listType come
            // from payTypeImpl and are null when it could not be resolved.
            if (loader.activity != null) {
                PayType payTypeImpl = loader.payTypeImpl;
                String code;
                if (payTypeImpl != null) {
                    code = payTypeImpl.getCode();
                } else {
                    code = null;
                }
                PayType listPayType = loader.payTypeImpl;
                String listType;
                if (listPayType != null) {
                    listType = listPayType.getListType();
                } else {
                    listType = null;
                }
                loader.topBanks = PayCache.getTopBanks(code);
                // Holding the cache map's lock, each cached bank is rebuilt through the NetBanking
                // constructor into a new ArrayList, so the presenter keeps its own list rather
                // than the one in the cache. An empty code, or a code with no cached entry, leaves
                // the list null.
                if (!TextUtils.isEmpty(code)) {
                    Map<String, List<NetBanking>> netBankingMap = PayCache.netBankingMap;
                    synchronized (netBankingMap) {
                        ArrayList<NetBanking> copy = new ArrayList<>();
                        List<NetBanking> cached = netBankingMap.get(code);
                        if (cached != null) {
                            for (NetBanking banking : cached) {
                                copy.add(new NetBanking(banking));
                            }
                            list = copy;
                        }
                    }
                }
                loader.bankList = list;
                // The network is used only when hasData finds neither list has data. For example,
                // with no cached top banks and no cached list for the code, loading is shown and a
                // list request is sent for listType, or showError(2, true) runs when listType is
                // empty. If either list has data, showBanks runs at once and no request is made.
                if (!loader.hasData(loader.topBanks) && !loader.hasData(loader.bankList)) {
                    BaseView<NetBankingPresenter> loaderView = loader.view;
                    if (loaderView != null) {
                        ((AbstractBasePayActivity) loaderView).showLoading();
                    }
                    if (TextUtils.isEmpty(listType)) {
                        loader.showError(2, true);
                    } else {
                        // The order is read again from PayManager for the request, and the
                        // manager's debug flag is passed along with it.
                        PayOrder requestOrder = PayManager.getInstance().getPayOrder(loader.orderId);
                        NetBankingListRequest.create(loader.activity, requestOrder, listType,
                                PayManager.getInstance().isDebug(), new BankListCallback(loader)).sendRequest();
                    }
                } else {
                    loader.showBanks();
                }
            }
        }

        if (presenter != null) {
            NetBankingPresenterImpl reporter = (NetBankingPresenterImpl) presenter;
            ComponentActivity activity = reporter.activity;
            if (activity != null) {
                // The page-show report goes out whenever the presenter has an activity, whichever
                // loading branch ran.
                PayReporter.reportPageShow(activity, reporter.orderId, PayReporter.Page.NET_BANKING);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Cleanup of the presenter's own work is left to its onDestroy.
            presenter.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // The back report is sent after super.onBackPressed has handled the press, using the
        // presenter's activity and order id.
        super.onBackPressed();
        if (presenter != null) {
            NetBankingPresenterImpl presenterImpl = (NetBankingPresenterImpl) presenter;
            ComponentActivity activity = presenterImpl.activity;
            if (activity != null) {
                PayReporter.reportPageBack(activity, presenterImpl.orderId, PayReporter.Page.NET_BANKING);
            }
        }
    }

    @Override
    public void onItemClick(View view, HeaderListData data, int position) {
        // Items are cast to NetBanking, so a click on any other HeaderListData type throws
        // ClassCastException.
        payWithBank((NetBanking) data);
    }


    @Override
    public String getOrderId() {
        // Returns null when no presenter exists.
        if (presenter != null) {
            return ((NetBankingPresenterImpl) presenter).orderId;
        }
        return null;
    }

    public void payWithBank(NetBanking netBanking) {
        if (presenter != null) {
            NetBankingPresenterImpl presenterImpl = (NetBankingPresenterImpl) presenter;
            // Nothing happens without an order id. Otherwise a NetBankingPayImpl is built from the
            // tapped bank's name, code and icon, with source type LIST. It then pays for the order
            // with a BankPayCallback bound to the presenter, on the presenter's activity.
            if (!TextUtils.isEmpty(presenterImpl.orderId)) {
                String name = netBanking.getName();
                String code = netBanking.getCode();
                String icon = netBanking.getIcon();
                PaymentOption option = PaymentOption.NET_BANKING;
                PayReporter.Source.Type source = PayReporter.Source.Type.LIST;
                new NetBankingPayImpl(name, code, option, source, icon)
                        .pay(presenterImpl.orderId, new BankPayCallback(presenterImpl), presenterImpl.activity);
            }
        }
    }

    @Override
    public int getEmptyMessage() {
        return R.string.pay_net_banking_not_found_tip;
    }

    /**
     * Replaces the presenter through an unchecked cast, so anything that is not a
     * NetBankingPresenter throws ClassCastException here.
     */
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (NetBankingPresenter) presenter;
    }
}
