/*
 * A PayChannel for one bank, whose bank code is sent as the channel's code; it pays as the base
 * class does.
 */
package com.brilebex.paysdk.pay.impl.pay.netbanking;

import com.brilebex.paysdk.pay.impl.pay.channel.PayChannel;
import com.brilebex.paysdk.pay.model.PaymentOption;
import com.brilebex.paysdk.pay.util.PayReporter;

public class NetBankingPayImpl extends PayChannel {
    public NetBankingPayImpl(String name, String code, PaymentOption option, PayReporter.Source.Type source, String icon) {
        super(name, code, option, icon);
    }
}
