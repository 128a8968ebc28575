package com.brilebex.paysdk.pay.impl.pay.web;

import android.app.Activity;

import com.brilebex.paysdk.PayManager;
import com.brilebex.paysdk.pay.impl.pay.channel.PayChannel;
import com.brilebex.paysdk.pay.model.PayOrder;
import com.brilebex.paysdk.pay.model.PaymentOption;
import com.just.agentweb.AgentWeb;

/**
 * Web pay: creates the order's payment at the gateway and loads its page in the pay screen's web
 * view.
 */
public class PayWebHandler {
    private final AgentWeb.PreAgentWeb agentWeb;
    public String url;

    public PayWebHandler(AgentWeb.PreAgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    public void startPay(String orderId) {
        new PayChannel(PaymentOption.WebPay.getName(), null, PaymentOption.WebPay, null) {
            @Override
            public void open(Activity activity, PayOrder order, String jumpUrl) {
                url = jumpUrl;
                agentWeb.go(jumpUrl);
            }
        }.pay(orderId, null, null);
    }
}
