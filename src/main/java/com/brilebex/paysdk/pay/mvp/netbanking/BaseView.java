package com.brilebex.paysdk.pay.mvp.netbanking;

/**
 * The bank list screen, driven by its presenter P.
 */
public interface BaseView<P> {
}
