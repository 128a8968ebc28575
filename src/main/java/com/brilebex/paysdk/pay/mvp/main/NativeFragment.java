package com.brilebex.paysdk.pay.mvp.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilebex.paysdk.PayManager;
import com.brilebex.paysdk.R;
import com.brilebex.paysdk.pay.adapter.PayOptionsAdapter;
import com.brilebex.paysdk.pay.model.HeaderListData;
import com.brilebex.paysdk.pay.model.PaymentOption;
import com.brilebex.paysdk.pay.mvp.card.option.CardOptionActivity;
import com.brilebex.paysdk.pay.mvp.netbanking.NetBankingActivity;
import com.brilebex.paysdk.pay.mvp.upi.UpiClientActivity;
import com.brilebex.paysdk.pay.mvp.wallets.WalletsActivity;
import com.brilebex.paysdk.pay.network.PayApi;
import com.brilebex.paysdk.pay.network.response.PayOptionResponse;
import com.brilebex.paysdk.pay.util.PayCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The cashier's options page: the order's amount and the pay options the gateway offers for it;
 * each opens its option screen (request codes 10001 to 10004).
 */
public class NativeFragment extends Fragment implements PayOptionsAdapter.OnItemClickListener {
    public String orderId;
    private final List<HeaderListData> options = new ArrayList<>();
    private RecyclerView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_frag_native, container, false);
        ((TextView) view.findViewById(R.id.pay_tv_amount)).setText(PayManager.getInstance().getAmount(orderId));
        list = view.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new PayOptionsAdapter(options, this));
        PayApi.get("pay/options", PayOptionResponse.class, new PayApi.Callback<PayOptionResponse>() {
            @Override
            public void onSuccess(PayOptionResponse response) {
                if (!response.isSuc() || response.getData() == null || response.getData().options == null) return;
                synchronized (PayCache.class) {
                    PayCache.payOptionMap.put(orderId, response.getData());
                }
                options.clear();
                for (String name : response.getData().options) options.add(new HeaderListData(name));
                list.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {
            }
        }, "m_order_id", orderId);
        return view;
    }

    @Override
    public void onItemClick(View view, HeaderListData data, int position) {
        Activity activity = getActivity();
        switch (PaymentOption.get(data.getName())) {
            case CARD:
                CardOptionActivity.start(activity, orderId, 10001);
                break;
            case UPI:
                UpiClientActivity.start(activity, orderId, 10002);
                break;
            case NET_BANKING:
                NetBankingActivity.start(activity, orderId, 10003);
                break;
            case WALLETS:
                WalletsActivity.start(activity, orderId, 10004);
                break;
            default:
                break;
        }
    }
}
