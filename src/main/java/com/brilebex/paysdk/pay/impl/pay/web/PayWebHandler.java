/*
 * Lets a pay screen that owns an AgentWeb run a payment in place and notice when it ends.
 */
package com.brilebex.paysdk.pay.impl.pay.web;

import android.app.Activity;
import android.text.TextUtils;

import com.brilebex.paysdk.PayManager;
import com.brilebex.paysdk.PayRequestCodes;
import com.brilebex.paysdk.PayTask;
import com.brilebex.paysdk.pay.impl.pay.channel.PayChannel;
import com.brilebex.paysdk.pay.model.PayOrder;
import com.brilebex.paysdk.pay.model.PaymentOption;
import com.just.agentweb.AgentWeb;

/**
 * Web pay: creates the order's payment at the gateway and loads its page in the pay screen's web
 * view. When the page reaches the order's return address, the order's task asks the gateway how
 * the order stands.
 */
public class PayWebHandler {
    private final AgentWeb.PreAgentWeb agentWeb;
    public String url;
    private PayOrder order;

    public PayWebHandler(AgentWeb.PreAgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    public void startPay(String orderId) {
        // An anonymous channel whose open loads the gateway page into this handler's web view
        // instead of a new screen, and keeps the address and order for onPageFinished. No callback
        // and no activity are passed, so failures go to the order's PayCallback and KYC uses the
        // task's activity.
        new PayChannel(PaymentOption.WebPay.getName(), null, PaymentOption.WebPay, null) {
            @Override
            public void open(Activity activity, PayOrder order, String jumpUrl) {
                url = jumpUrl;
                PayWebHandler.this.order = order;
                agentWeb.go(jumpUrl);
            }
        }.pay(orderId, null, null);
    }

    /** A page the pay screen's web view finished loading; the order's return address ends the payment once. */
    public void onPageFinished(String pageUrl) {
        // A prefix test, so the return address with a query string added still matches.
        if (order == null || TextUtils.isEmpty(order.getReturnUrl()) || pageUrl == null || !pageUrl.startsWith(order.getReturnUrl())) return;
        PayTask task = PayManager.getTask(order.getmOrderId());
        // Cleared before reporting, so a second load of the return page reports nothing more.
        order = null;
        if (task != null) task.handleResult(PayRequestCodes.PAY_REQUEST_CODE, Activity.RESULT_OK, null);
    }
}
