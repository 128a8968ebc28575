/*
 * A channel with no code or icon, so it opens the gateway's page through the base open.
 */
package com.brilebex.paysdk.pay.impl.pay.channel;

import com.brilebex.paysdk.pay.model.PaymentOption;

/**
 * Pays the whole order on the gateway's own page.
 */
public class SimplePayChannel extends PayChannel {
    public SimplePayChannel() {
        super(PaymentOption.SimplePay.getName(), null, PaymentOption.SimplePay, null);
    }
}
