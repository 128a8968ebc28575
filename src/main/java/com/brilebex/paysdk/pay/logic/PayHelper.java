/*
 * Static gateway lookups. checkInit guards against use before PaySdkRegistry.init, getPayType
 * resolves the pay type string for an order and option, and getPayTypeImpl turns that string into
 * a PayType.
 */
package com.brilebex.paysdk.pay.logic;

import com.brilebex.paysdk.PaySdkRegistry;
import com.brilebex.paysdk.pay.PayType;
import com.brilebex.paysdk.pay.model.PayOrder;
import com.brilebex.paysdk.pay.model.PaymentOption;
import com.brilebex.paysdk.pay.model.PaymentOptionInfo;

/**
 * Picks the gateway (pay type) an order is paid through for a pay option.
 */
public final class PayHelper {

    public static void checkInit() {
        // Throws IllegalStateException while init has never run.
        if (PaySdkRegistry.getContext() == null) {
            throw new IllegalStateException("pay sdk is not initialised");
        }
    }

    /**
     * The type set for the option and sub-option, else for the option, else the order's own.
     */
    public static String getPayType(PayOrder order, PaymentOption option, String subOption) {
        // A null from getExtPayType means nothing is set at that level, and the lookup moves on to
        // the next one.
        String type = order.getExtPayType(new PaymentOptionInfo(option, subOption));
        if (type == null) type = order.getExtPayType(new PaymentOptionInfo(option, null));
        return type != null ? type : order.getSelectPayType();
    }

    public static PayType getPayTypeImpl(String payType) {
        if (payType == null) return null;
        switch (payType) {
            case PayOrder.PAY_TYPE.PAYU_WAP:
                // Only the payu and cashfree types ask for KYC, and both cashfree strings share
                // one PayType.
                return new PayType("payu", "payu", true);
            case PayOrder.PAY_TYPE.CASHFREE_WAP:
            case PayOrder.PAY_TYPE.CASHFREE_WEB:
                return new PayType("cashfree", "cashfree", true);
            case PayOrder.PAY_TYPE.PAYTM_WAP:
                return new PayType("paytm", "paytm", false);
            case PayOrder.PAY_TYPE.AGGREPAY_WAP:
                return new PayType("aggrepay", "aggrepay", false);
            case PayOrder.PAY_TYPE.PAYERMAX_WAP:
                return new PayType("payermax", "payermax", false);
            case PayOrder.PAY_TYPE.WEBPAY_WEB:
                return new PayType("webpay", "webpay", false);
            default:
                // Null and unknown strings give null, which PayChannel treats as needing no KYC.
                return null;
        }
    }
}
