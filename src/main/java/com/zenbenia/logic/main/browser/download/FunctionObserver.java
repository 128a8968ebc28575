/*
 * Adapts a Kotlin Function1 to a LiveData Observer, so a lambda can be registered as an observer
 * and called with each new value.
 */
package com.zenbenia.logic.main.browser.download;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionObserver implements Observer {
    /**
     * Called once for every value delivered to onChanged.
     */
    private final Function1 function;

    public FunctionObserver(Function1 function) {
        this.function = function;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The function's return value is checked for null, so a function returning null fails at
        // this point.
        Intrinsics.checkNotNullExpressionValue(this.function.invoke(obj), "invoke(...)");
    }
}
