/*
 * Carries what is needed to resume a payment after KYC: the order, its report source, the
 * activity, and the channel, callback and handler that started it.
 */
package com.brilebex.paysdk;

import android.app.Activity;

import com.brilebex.paysdk.pay.impl.pay.channel.ChannelCallback;
import com.brilebex.paysdk.pay.impl.pay.channel.PayChannel;
import com.brilebex.paysdk.pay.impl.pay.channel.PayHandler;
import com.brilebex.paysdk.pay.model.PayOrder;

import java.lang.ref.WeakReference;

/**
 * The payment that KYCActivity goes on with once the name and email are given.
 */
public class DefaultKycCallback implements KycCallback {
    public final PayOrder order;
    /**
     * PayChannel passes the option's name here.
     */
    public final String reportSource;
    public final WeakReference<Activity> activityRef;
    public final PayChannel payChannel;
    public final ChannelCallback payCallback;
    public final PayHandler payHandler;

    public DefaultKycCallback(PayOrder order, String reportSource, Activity activity, PayChannel payChannel,
                              ChannelCallback payCallback, PayHandler payHandler) {
        this.order = order;
        this.reportSource = reportSource;
        // Held weakly so the parked callback does not keep the activity alive; get() may return
        // null once the screen is gone.
        this.activityRef = new WeakReference<>(activity);
        this.payChannel = payChannel;
        this.payCallback = payCallback;
        this.payHandler = payHandler;
    }
}
