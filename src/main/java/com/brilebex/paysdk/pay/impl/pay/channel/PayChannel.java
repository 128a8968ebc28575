/*
 * Subclasses change only how the gateway's answer is opened, by overriding open. pay looks up the
 * order's PayTask and PayOrder in PayManager, records the chosen option and picks the gateway. It
 * then either parks a DefaultKycCallback and starts KYCActivity, or has PayHandler create the
 * payment, which calls back into open.
 */
package com.brilebex.paysdk.pay.impl.pay.channel;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.brilebex.paysdk.DefaultKycCallback;
import com.brilebex.paysdk.PayManager;
import com.brilebex.paysdk.PayRequestCodes;
import com.brilebex.paysdk.PayTask;
import com.brilebex.paysdk.pay.PayType;
import com.brilebex.paysdk.pay.logic.PayHelper;
import com.brilebex.paysdk.pay.model.PayOrder;
import com.brilebex.paysdk.pay.model.PaymentOption;
import com.brilebex.paysdk.pay.mvp.kyc.KYCActivity;
import com.brilebex.paysdk.pay.mvp.web.WebActivity;
import com.brilebex.paysdk.util.KycCallbackStore;

/**
 * Pays an order with one pay option (and its bank, wallet or app code): asks for KYC first when
 * the order's gateway needs it, then creates the payment and opens its page.
 */
public class PayChannel {
    public final String name;
    /**
     * The bank, wallet or app code sent as "code" when the payment is created; null for channels
     * that have none.
     */
    public final String code;
    public final PaymentOption option;
    public final String icon;

    public PayChannel(String name, String code, PaymentOption option, String icon) {
        this.name = name;
        this.code = code;
        this.option = option;
        this.icon = icon;
    }

    public void pay(String orderId, ChannelCallback callback, Activity activity) {
        PayTask task = PayManager.getTask(orderId);
        PayOrder order = PayManager.getInstance().getPayOrder(orderId);
        PayHandler handler = new PayHandler(orderId, callback);
        if (task == null || order == null) {
            // With no task, only a non-null callback hears of this failure.
            handler.onFailure("order " + orderId + " is not being paid");
            return;
        }
        // A null activity, as PayWebHandler passes, falls back to the activity the task was
        // registered with.
        Activity act = activity != null ? activity : task.activity;
        PayManager.getInstance().setTaskInfo(orderId, option);
        PayType type = PayHelper.getPayTypeImpl(order.getPayType(option, code));
        // An unknown pay type gives null and skips KYC. A type that needs KYC skips the screen
        // only when a stored name and email can be filled in.
        if (type != null && type.needKyc && !handler.restoreKyc(order)) {
            KycCallbackStore.instance.callback = new DefaultKycCallback(order, option.getName(), act, this, callback, handler);
            act.startActivity(new Intent(act, KYCActivity.class));
            return;
        }
        handler.startPay(this, act, order, callback);
    }

    /**
     * A payment the gateway settled at once (no page) is looked up by the order's task.
     */
    public void open(Activity activity, PayOrder order, String url) {
        if (TextUtils.isEmpty(url)) {
            PayTask task = PayManager.getTask(order.getmOrderId());
            // Treated as a successful return, so the task asks the gateway for the status; nothing
            // happens if the task is gone.
            if (task != null) task.handleResult(PayRequestCodes.PAY_NATIVE, Activity.RESULT_OK, null);
        } else {
            WebActivity.launch(activity, order, url, PayRequestCodes.PAY_REQUEST_CODE);
        }
    }
}
