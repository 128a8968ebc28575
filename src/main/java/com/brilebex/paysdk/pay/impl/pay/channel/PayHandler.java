/*
 * Each instance serves one order id and an optional channel callback. startPay posts pay/create
 * with the order, option, code and KYC fields, hands the jump address to the channel's open, and
 * then signals onStart. restoreKyc fills the KYC fields from PreferenceStore, keyed per user.
 */
package com.brilebex.paysdk.pay.impl.pay.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.brilebex.paysdk.PayManager;
import com.brilebex.paysdk.PaySdkRegistry;
import com.brilebex.paysdk.PayTask;
import com.brilebex.paysdk.pay.model.PayError;
import com.brilebex.paysdk.pay.model.PayOrder;
import com.brilebex.paysdk.pay.network.PayApi;
import com.brilebex.paysdk.util.PreferenceStore;
import com.brilebex.webpay.webpay.network.OrderWebPayResponse;

/**
 * Creates the payment of an order at the gateway for a channel and opens what the gateway
 * answers; a failure goes to the channel's callback, or to the order's PayTask when there is none.
 */
public class PayHandler {
    private final String orderId;
    private final ChannelCallback callback;

    public PayHandler(String orderId, ChannelCallback callback) {
        this.orderId = orderId;
        this.callback = callback;
    }

    public String buildCacheKey(PayOrder order, String key) {
        // Keys are per user: key "kyc_name_key" and uid 42 give "kyc_name_key_42".
        return key + "_" + order.getUid();
    }

    /**
     * Fills the order's name and email from the ones given before; true when both are there.
     */
    public boolean restoreKyc(PayOrder order) {
        PreferenceStore store = PreferenceStore.getInstance(PaySdkRegistry.getContext());
        // Only blank fields are filled, so a name already on the order wins over the stored one;
        // TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(order.getUserName())) order.setUserName(store.getString(buildCacheKey(order, "kyc_name_key")));
        if (TextUtils.isEmpty(order.getEmail())) order.setEmail(store.getString(buildCacheKey(order, "kyc_email_key")));
        return !TextUtils.isEmpty(order.getUserName()) && !TextUtils.isEmpty(order.getEmail());
    }

    public void onFailure(String msg) {
        if (callback != null) {
            callback.onFail(msg);
        } else {
            PayTask task = PayManager.getTask(orderId);
            // Without a channel callback, the order's PayCallback gets the message as PayError
            // code 2. With neither a callback nor a task, the failure is dropped.
            if (task != null) task.callback().onPayError(orderId, new PayError(2, msg));
        }
    }

    public void startPay(PayChannel channel, Activity activity, PayOrder order, ChannelCallback payCallback) {
        PayApi.get("pay/create", OrderWebPayResponse.class, new PayApi.Callback<OrderWebPayResponse>() {
            @Override
            public void onSuccess(OrderWebPayResponse response) {
                // A reply that the gateway marks unsuccessful is reported with its message and
                // opens nothing.
                if (!response.isSuc()) {
                    onFailure(response.getMsg());
                    return;
                }
                channel.open(activity, order, response.getJumpUrl());
                // Runs after open returns, and only when a callback was given.
                if (payCallback != null) payCallback.onStart();
            }

            @Override
            public void onError(int code, String msg) {
                onFailure(msg);
            }
        }, "m_order_id", order.getmOrderId(), "option", channel.option.getName(), "code", channel.code,
                "user_name", order.getUserName(), "email", order.getEmail());
    }
}
