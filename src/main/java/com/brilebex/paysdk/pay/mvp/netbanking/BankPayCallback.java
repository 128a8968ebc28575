/*
 * Reports a net banking payment's progress to the user: nothing happens when it starts, and a
 * toast with the message appears when it fails, as long as the presenter still has an activity.
 */
package com.brilebex.paysdk.pay.mvp.netbanking;

import android.widget.Toast;

import com.brilebex.paysdk.pay.impl.pay.channel.ChannelCallback;

public class BankPayCallback implements ChannelCallback {
    private final NetBankingPresenterImpl presenter;

    public BankPayCallback(NetBankingPresenterImpl presenter) {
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
