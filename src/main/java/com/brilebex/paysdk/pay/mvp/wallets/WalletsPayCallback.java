/*
 * Reports a wallet payment's progress to the user: nothing happens when it starts, and a toast
 * with the message appears when it fails, as long as the presenter still has an activity.
 */
package com.brilebex.paysdk.pay.mvp.wallets;

import android.widget.Toast;

import com.brilebex.paysdk.pay.impl.pay.channel.ChannelCallback;

public class WalletsPayCallback implements ChannelCallback {
    private final WalletsPresenterImpl presenter;

    public WalletsPayCallback(WalletsPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFail(String msg) {
        if (presenter.activity != null) Toast.makeText(presenter.activity, msg, Toast.LENGTH_SHORT).show();
    }
}
