/*
 * An immutable code and message; PayTask uses 1 for a declined status and PayHandler uses 2.
 */
package com.brilebex.paysdk.pay.model;

public class PayError {
    private final int code;
    private final String msg;

    public PayError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
