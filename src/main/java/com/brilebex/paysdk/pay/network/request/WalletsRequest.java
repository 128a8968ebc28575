/*
 * Builds and sends the gateway request for the wallets of one order; the answer reaches the
 * callback on the main thread through PayApi.
 */
package com.brilebex.paysdk.pay.network.request;

import android.app.Activity;

import com.brilebex.paysdk.pay.model.PayOrder;
import com.brilebex.paysdk.pay.network.PayApi;
import com.brilebex.paysdk.pay.network.response.WalletsListResponse;

/**
 * Asks the gateway for the wallets an order can be paid with.
 */
public final class WalletsRequest {
    private final PayOrder order;
    private final PayApi.Callback<WalletsListResponse> callback;

    private WalletsRequest(PayOrder order, PayApi.Callback<WalletsListResponse> callback) {
        this.order = order;
        this.callback = callback;
    }

    public static WalletsRequest create(Activity activity, PayOrder order, boolean debug, PayApi.Callback<WalletsListResponse> callback) {
        return new WalletsRequest(order, callback);
    }

    public void sendRequest() {
        // The order's getmOrderId goes as m_order_id, sent empty when there is no order.
        PayApi.get("pay/wallets", WalletsListResponse.class, callback, "m_order_id", order == null ? null : order.getmOrderId());
    }
}
