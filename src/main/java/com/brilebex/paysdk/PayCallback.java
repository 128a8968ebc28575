/*
 * Reports one order's final state: paid, failed with a PayError, pending with the gateway's
 * message, or cancelled when its screen returned cancelled.
 */
package com.brilebex.paysdk;

import com.brilebex.paysdk.pay.model.PayError;

/**
 * The outcome of one order's payment, told to the screen that registered its PayTask.
 */
public interface PayCallback {
    void onPaySuccess(String orderId);

    void onPayError(String orderId, PayError error);

    void onTranPending(String orderId, String message);

    void onBackPressedCancel(String orderId);
}
