package com.brilebex.paysdk.pay.mvp.upi;

/**
 * The UPI app list screen, driven by its presenter P.
 */
public interface UpiClientView<P> {
}
