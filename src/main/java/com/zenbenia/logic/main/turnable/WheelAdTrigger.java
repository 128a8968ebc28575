package com.zenbenia.logic.main.turnable;

import com.app.core.ads.AdController;
import com.zenbenia.logic.main.model.ConnectModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Singleton callback that TurntableActivity posts with a delay.
 */
public final class WheelAdTrigger extends Lambda implements Function0<Unit> {
    public static final WheelAdTrigger INSTANCE = new WheelAdTrigger();

    public WheelAdTrigger() {
        super(0);
    }

    @Override
    public Unit invoke() {
        trigger();
        return Unit.INSTANCE;
    }

    // Shows the wheel ad only while the connection state allows it.
    public final void trigger() {
        // The connection state is checked when this runs, not when it was posted, so a disconnect
        // during the delay stops the ad.
        if (ConnectModel.Companion.getInstance().getState().isConnected()) {
            // The null argument with mask 2 leaves the second parameter at its default.
            AdController.showAd$default(AdController.INSTANCE, "wheel_int", null, 2, null);
        }
    }
}
