/*
 * Marker contract for the bank list presenter, adding nothing to BasePresenter.
 */
package com.brilebex.paysdk.pay.mvp.netbanking;

import com.brilebex.paysdk.base.BasePresenter;

public interface NetBankingPresenter extends BasePresenter {
}
