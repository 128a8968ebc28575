/*
 * onStart follows a successful open, and onFail carries the failure message.
 */
package com.brilebex.paysdk.pay.impl.pay.channel;

/**
 * Tells the option screen that started a payment whether its pay page opened.
 */
public interface ChannelCallback {
    void onStart();

    void onFail(String msg);
}
