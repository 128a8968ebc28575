/*
 * Runnable that starts the ad's close countdown: when run, it hands its view and activity to
 * FullAdActivity.updateCountdown with the close delay read from AdCloseConfig at that moment.
 */
package com.ixnobex.feature.ad.mediator.adapter.activity;

import android.widget.TextView;

import app.ads.mediation.adapter.core.config.timing.AdCloseConfig;

public final class CloseCountdownTask implements Runnable {
    public final TextView view;
    public final FullAdActivity activity;

    @Override
    public final void run() {
        FullAdActivity.updateCountdown(this.activity, this.view, AdCloseConfig.instance.getCloseDelay());
    }

    public CloseCountdownTask(TextView view, FullAdActivity activity) {
        this.view = view;
        this.activity = activity;
    }
}
