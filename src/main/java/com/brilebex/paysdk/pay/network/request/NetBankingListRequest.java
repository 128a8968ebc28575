/*
 * Builds and sends the gateway request for one order's bank list of a given type; the answer
 * reaches the callback on the main thread, as PayApi delivers it.
 */
package com.brilebex.paysdk.pay.network.request;

import android.app.Activity;

import com.brilebex.paysdk.pay.model.PayOrder;
import com.brilebex.paysdk.pay.network.PayApi;
import com.brilebex.paysdk.pay.network.response.NetBankingListResponse;

/**
 * Asks the gateway for the banks of a bank-list type (popular and all).
 */
public final class NetBankingListRequest {
    private final PayOrder order;
    private final String listType;
    private final PayApi.Callback<NetBankingListResponse> callback;

    private NetBankingListRequest(PayOrder order, String listType, PayApi.Callback<NetBankingListResponse> callback) {
        this.order = order;
        this.listType = listType;
        this.callback = callback;
    }

    public static NetBankingListRequest create(Activity activity, PayOrder order, String listType, boolean debug,
                                               PayApi.Callback<NetBankingListResponse> callback) {
        return new NetBankingListRequest(order, listType, callback);
    }

    /**
     * Sends the order's getmOrderId as m_order_id, or an empty value when there is no order,
     * together with the list type.
     */
    public void sendRequest() {
        PayApi.get("pay/banks", NetBankingListResponse.class, callback,
                "m_order_id", order == null ? null : order.getmOrderId(), "list_type", listType);
    }
}
