/*
 * Marker contract for the wallets presenter beyond BasePresenter.
 */
package com.brilebex.paysdk.pay.mvp.wallets;

import com.brilebex.paysdk.base.BasePresenter;

public interface WalletsPresenter extends BasePresenter {
}
