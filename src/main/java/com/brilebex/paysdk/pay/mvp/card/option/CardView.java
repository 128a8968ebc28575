package com.brilebex.paysdk.pay.mvp.card.option;

/**
 * The saved-cards screen, driven by its presenter P.
 */
public interface CardView<P> {
}
