/*
 * Binds one order's payment to the activity and PayContext that report it. handleResult turns a
 * cancelled return into onBackPressedCancel, and otherwise queries pay/status for the order and
 * maps the answer onto the callback. release stops late gateway answers from being delivered.
 */
package com.brilebex.paysdk;

import android.app.Activity;
import android.content.Intent;

import com.brilebex.paysdk.pay.model.PayError;
import com.brilebex.paysdk.pay.model.PayOrder;
import com.brilebex.paysdk.pay.model.PaytmResponse;
import com.brilebex.paysdk.pay.network.PayApi;

/**
 * One order's payment: when a pay page or option screen comes back, it asks the gateway how the
 * order stands and tells the callback.
 */
public class PayTask {
    public final Activity activity;
    public final PayContext context;
    /**
     * Set through setPayOrder, and handleResult reads its id, so it must be set before any result
     * arrives.
     */
    public PayOrder order;
    private boolean released;

    public PayTask(Activity activity, PayContext context) {
        this.activity = activity;
        this.context = context;
    }

    public void setPayOrder(PayOrder order) {
        this.order = order;
    }

    public void release() {
        released = true;
    }

    public PayCallback callback() {
        // Because of the cast, an activity used as the fallback must implement PayCallback.
        return context.callback != null ? context.callback : (PayCallback) context.activity;
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        final String orderId = order.getmOrderId();
        if (resultCode == Activity.RESULT_CANCELED) {
            // Reported at once without asking the gateway, even after release.
            callback().onBackPressedCancel(orderId);
            return;
        }
        PayApi.get("pay/status", PaytmResponse.class, new PayApi.Callback<PaytmResponse>() {
            @Override
            public void onSuccess(PaytmResponse response) {
                // The answer arrives later, and a task released in the meantime reports nothing.
                if (released) return;
                String code = response.getRespcode();
                if (PaytmResponse.RESULT_CODE_SUCCESS.equals(code)) {
                    callback().onPaySuccess(orderId);
                } else if (PaytmResponse.RESULT_CODE_PENDING_1.equals(code) || PaytmResponse.RESULT_CODE_PENDING_2.equals(code)) {
                    callback().onTranPending(orderId, response.getRespmsg());
                } else {
                    callback().onPayError(orderId, new PayError(1, response.getRespmsg()));
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Transport failures keep the code that PayApi gave.
                if (!released) callback().onPayError(orderId, new PayError(code, msg));
            }
        }, "m_order_id", orderId);
    }
}
