/*
 * A zero-argument Kotlin function object, shared as one instance, that shows the "wheel_int"
 * interstitial through InterstitialAdManager when ConnectModel's current state counts as
 * connected. invoke and trigger do the same work; invoke returns Unit so the object fits callers
 * expecting a Function0.
 */
package com.zenbenia.logic.main.turnable;

import app.bunny.ad.InterstitialAdManager;
import com.zenbenia.logic.main.model.ConnectModel;
import com.zenbenia.logic.main.model.ConnectModelKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class WheelAdTrigger extends Lambda<Unit> implements Function0<Unit> {
    public static final WheelAdTrigger INSTANCE = new WheelAdTrigger();

    public WheelAdTrigger() {
        // Arity 0, matching Function0.
        super(0);
    }

    @Override
    public Unit invoke() {
        trigger();
        return Unit.INSTANCE;
    }

    // Shows the wheel ad only while the connection state allows it.
    public final void trigger() {
        if (ConnectModelKt.isConnected(ConnectModel.Companion.getInstance().getState())) {
            InterstitialAdManager.instance.showInterstitialAd("wheel_int");
        }
    }
}
