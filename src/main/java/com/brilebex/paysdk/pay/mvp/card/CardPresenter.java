/*
 * Contract between the card form screen and its presenter: read the intent, set up the form, then
 * react to input, save, delete or cancel.
 */
package com.brilebex.paysdk.pay.mvp.card;

import android.content.Intent;

import com.brilebex.paysdk.base.BasePresenter;

public interface CardPresenter extends BasePresenter {
    void parseIntent(Intent intent);

    void start();

    void saveCard(String name, String number, String year, String month, String cvv);

    void deleteCard();

    void onInputChanged(String name, String number, String year, String month, String cvv);

    String getOrderId();

    void cancel();
}
