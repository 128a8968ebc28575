package com.brilebex.paysdk.pay.mvp.wallets;

/**
 * The wallet list screen, driven by its presenter P.
 */
public interface WalletsView<P> {
}
