/*
 * Two distinct codes: PAY_REQUEST_CODE for pay pages and UPI apps that were started, and
 * PAY_NATIVE when the gateway opened nothing.
 */
package com.brilebex.paysdk;

/**
 * Request codes of the pay screens: a pay page or app started by a pay screen, and the option
 * screens' results handed to the order's PayTask.
 */
public final class PayRequestCodes {
    public static final int PAY_REQUEST_CODE = 10100;
    public static final int PAY_NATIVE = 10101;
}
