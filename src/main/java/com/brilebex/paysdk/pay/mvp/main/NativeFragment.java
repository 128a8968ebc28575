/*
 * Shows the order's amount and asks the gateway which pay options the order has. Each of the four
 * rows is shown or hidden depending on whether its option name is in the answer, and the answer is
 * kept in PayCache by order id. Tapping a row opens that option's screen for a result, each with
 * its own request code. orderId must be set before the view is created, because both the amount
 * and the request read it.
 */
package com.brilebex.paysdk.pay.mvp.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brilebex.paysdk.PayManager;
import com.brilebex.paysdk.R;
import com.brilebex.paysdk.pay.model.PaymentOption;
import com.brilebex.paysdk.pay.mvp.card.option.CardOptionActivity;
import com.brilebex.paysdk.pay.mvp.netbanking.NetBankingActivity;
import com.brilebex.paysdk.pay.mvp.upi.UpiClientActivity;
import com.brilebex.paysdk.pay.mvp.wallets.WalletsActivity;
import com.brilebex.paysdk.pay.network.PayApi;
import com.brilebex.paysdk.pay.network.response.PayOptionResponse;
import com.brilebex.paysdk.pay.util.PayCache;


/**
 * The cashier's options page: the order's amount and the pay options the gateway offers for it
 * (a row each, shown once offered); each opens its option screen (request codes 10001 to 10004).
 */
public class NativeFragment extends Fragment implements View.OnClickListener {
    public String orderId;

    /**
     * ROWS and OPTIONS are parallel: the row at index i stands for the option at the same index,
     * so the two arrays must change together.
     */
    private static final int[] ROWS = {R.id.pay_option_card, R.id.pay_option_upi, R.id.pay_option_net_banking, R.id.pay_option_wallets};
    private static final PaymentOption[] OPTIONS = {PaymentOption.CARD, PaymentOption.UPI, PaymentOption.NET_BANKING, PaymentOption.WALLETS};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_frag_native, container, false);
        ((TextView) view.findViewById(R.id.pay_tv_amount)).setText(PayManager.getInstance().getAmount(orderId));
        for (int row : ROWS) view.findViewById(row).setOnClickListener(this);
        PayApi.get("pay/options", PayOptionResponse.class, new PayApi.Callback<PayOptionResponse>() {
            @Override
            public void onSuccess(PayOptionResponse response) {
                // A failed, empty or option-less answer, like an error, leaves every row as the
                // layout shows it.
                if (!response.isSuc() || response.getData() == null || response.getData().options == null) return;
                // Writes to payOptionMap lock PayCache.class.
                synchronized (PayCache.class) {
                    PayCache.payOptionMap.put(orderId, response.getData());
                }
                for (int i = 0; i < ROWS.length; i++) {
                    // For example, if the answer names only the card and UPI options, rows 0 and 1
                    // become visible and the net banking and wallets rows are gone.
                    boolean offered = response.getData().options.contains(OPTIONS[i].getName());
                    view.findViewById(ROWS[i]).setVisibility(offered ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        }, "m_order_id", orderId);
        return view;
    }

    @Override
    public void onClick(View view) {
        Activity activity = getActivity();
        int id = view.getId();
        if (id == R.id.pay_option_card) {
            // Codes 10001 to 10004 let the host activity tell which option screen has returned.
            CardOptionActivity.start(activity, orderId, 10001);
        } else if (id == R.id.pay_option_upi) {
            UpiClientActivity.start(activity, orderId, 10002);
        } else if (id == R.id.pay_option_net_banking) {
            NetBankingActivity.start(activity, orderId, 10003);
        } else if (id == R.id.pay_option_wallets) {
            WalletsActivity.start(activity, orderId, 10004);
        }
    }
}
