/*
 * Check-change listener for the Wi-Fi-only switch. It saves the new state to Settings and logs an
 * analytics event.
 */
package com.zenbenia.logic.main.browser.download;

import core.common.browser.ext.Settings;
import app.event.EventTracker;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Pair;
import kotlin.Unit;

import com.valvatec.base.widget.CheckableImageView;

public final class WifiOnlySwitchListener extends Lambda implements Function2 {
    /**
     * Shared instance used when the settings screen registers the listener. The listener holds no
     * state, so one instance can serve every registration.
     */
    public static final WifiOnlySwitchListener INSTANCE = new WifiOnlySwitchListener();

    public WifiOnlySwitchListener() {
        super(2);
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        // The checked flag arrives boxed and is unwrapped to a primitive here.
        onCheckedChanged((CheckableImageView) p1, ((Boolean) p2).booleanValue());
        return Unit.INSTANCE;
    }

    public final void onCheckedChanged(CheckableImageView switchView, boolean checked) {
        // The switch itself is only null-checked; the stored value comes entirely from the flag.
        Intrinsics.checkNotNullParameter(switchView, "<anonymous parameter 0>");
        Settings.settings.setOnlyWifi(checked);
        // The event records the same value that was just saved.
        EventTracker.logEvent("download_only_wifi", new Pair<>("value", checked));
    }
}
