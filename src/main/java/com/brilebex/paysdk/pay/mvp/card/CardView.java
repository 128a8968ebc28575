package com.brilebex.paysdk.pay.mvp.card;

/**
 * The card form screen, driven by its presenter P.
 */
public interface CardView<P> {
}
