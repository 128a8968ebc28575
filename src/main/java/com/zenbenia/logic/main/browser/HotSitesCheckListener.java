/*
 * Adapts a Kotlin two-argument function to the switch's check-change callback for the hot-sites
 * flag. invoke unboxes the Boolean and forwards it to onCheckChanged, which stores it in
 * BrowserSettings.
 */
package com.zenbenia.logic.main.browser;

import lib.core.app.browser.BrowserSettings;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import com.valvatec.base.widget.CheckableImageView;

/**
 * Stateless shared instance. Every check change is written straight to BrowserSettings, and the
 * view argument is only passed to Intrinsics.checkNotNullParameter.
 */
public final class HotSitesCheckListener extends Lambda<Unit> implements Function2<CheckableImageView, Boolean, Unit> {
    /**
     * The single instance that BrowserHomeSettingFragment attaches to its hot-sites switch.
     */
    public static final HotSitesCheckListener INSTANCE = new HotSitesCheckListener();

    public HotSitesCheckListener() {
        // Declares an arity of two for the Kotlin Lambda base class.
        super(2);
    }

    public final void onCheckChanged(CheckableImageView checkableImageView, boolean checked) {
        // A null view throws here, before any setting is written.
        Intrinsics.checkNotNullParameter(checkableImageView, "<anonymous parameter 0>");
        BrowserSettings.INSTANCE.setHotSitesEnabled(checked);
    }

    @Override
    public Unit invoke(CheckableImageView checkableImageView, Boolean checked) {
        // Auto-unboxing a null Boolean would throw NullPointerException before onCheckChanged
        // runs.
        onCheckChanged(checkableImageView, checked);
        return Unit.INSTANCE;
    }
}
