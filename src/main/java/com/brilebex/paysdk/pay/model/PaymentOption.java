/*
 * Lists the payment methods a user can pick, each tied to a display name, and turns a name string
 * back into a constant, falling back to NULL.
 */
package com.brilebex.paysdk.pay.model;

/**
 * @Description 支付项
 */
public enum PaymentOption {
    CARD("Card"),
    UPI("Upi"),
    NET_BANKING("Net Banking"),
    WALLETS("Wallets"),
    SimplePay("SimplePay"),
    WebPay("WebPay"),

    NULL("");
    public String name;

    PaymentOption(String name) {
        this.name = name;
    }


    /**
     * Compares the argument with each constant's name in turn, case-sensitively. A null or unknown
     * string falls through to NULL, so "Net Banking" gives NET_BANKING but "net banking" gives
     * NULL.
     */
    public static PaymentOption get(String name) {
        if (CARD.getName().equals(name)) {
            return CARD;
        } else if (UPI.getName().equals(name)) {
            return UPI;
        } else if (NET_BANKING.getName().equals(name)) {
            return NET_BANKING;
        } else if (WALLETS.getName().equals(name)) {
            return WALLETS;
        } else if (SimplePay.getName().equals(name)) {
            return SimplePay;
        } else if (WebPay.getName().equals(name)) {
            return WebPay;
        } else if (NULL.getName().equals(name)) {
            return NULL;
        }
        return NULL;
    }

    public static boolean isNetBanking(PaymentOption paymentOption) {
        return paymentOption == NET_BANKING;
    }

    public static boolean isWallets(PaymentOption paymentOption) {
        return paymentOption == WALLETS;
    }
    public String getName() {
        return name;
    }
}
