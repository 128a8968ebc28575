/*
 * A PayChannel for a pay option and sub-option code that pays exactly as the base class does.
 */
package com.brilebex.paysdk.pay.impl.pay.channel;

import com.brilebex.paysdk.pay.model.PaymentOption;
import com.brilebex.paysdk.pay.util.PayReporter;

public class OptionPayChannel extends PayChannel {
    public OptionPayChannel(String name, String code, PaymentOption option, PayReporter.Source.Type source, String icon) {
        super(name, code, option, icon);
    }
}
