/*
 * An immutable description of one gateway. PayHelper builds one per known pay type string, and
 * PayChannel reads needKyc to decide whether to ask for KYC first.
 */
package com.brilebex.paysdk.pay;

/**
 * A gateway the order is paid through: its code, the list type of its bank list, and whether it
 * needs the payer's name and email (KYC) first.
 */
public class PayType {
    private final String code;
    private final String listType;
    public final boolean needKyc;

    public PayType(String code, String listType, boolean needKyc) {
        this.code = code;
        this.listType = listType;
        this.needKyc = needKyc;
    }

    public String getCode() {
        return code;
    }

    public String getListType() {
        return listType;
    }
}
