/*
 * Turns a no-argument sign callback into a one-argument function of the clicked View, which is the
 * form SignInLayout passes to ViewHelper.setOnClick. The view is checked for null and then
 * ignored.
 */
package com.zenbenia.feature.turntable.widget;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ClickSignListener extends Lambda implements Function1 {
    private final Function0 clickSign;

    public ClickSignListener(Function0 clickSign) {
        super(1);
        this.clickSign = clickSign;
    }

    public final void onViewClick(View it) {
        Intrinsics.checkNotNullParameter(it, "it");
        this.clickSign.invoke();
    }

    public Object invoke(Object p1) {
        this.onViewClick((View) p1);
        return Unit.INSTANCE;
    }


}
