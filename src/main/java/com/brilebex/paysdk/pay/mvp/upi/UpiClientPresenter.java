/*
 * Marker contract for the UPI app list presenter beyond BasePresenter.
 */
package com.brilebex.paysdk.pay.mvp.upi;

import com.brilebex.paysdk.base.BasePresenter;

public interface UpiClientPresenter extends BasePresenter {
}
