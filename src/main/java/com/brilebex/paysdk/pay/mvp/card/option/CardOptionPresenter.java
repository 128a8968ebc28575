/*
 * Contract for the saved-cards screen: read the order from the intent, then load its cards.
 */
package com.brilebex.paysdk.pay.mvp.card.option;

import android.content.Intent;

import com.brilebex.paysdk.base.BasePresenter;

public interface CardOptionPresenter extends BasePresenter {
    void handleIntent(Intent intent);

    void loadCards();

    void start();

    void onBackPressed();

    String getOrderId();
}
