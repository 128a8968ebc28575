/*
 * Adapts a Kotlin no-argument function to Runnable: run invokes it and throws if the function
 * returns null.
 */
package app.bunny;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * @ClassName FunctionRunnable
 */
public final class FunctionRunnable implements Runnable {

    public final Function0 action;

    public FunctionRunnable(Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        Intrinsics.checkNotNullExpressionValue(action.invoke(), "invoke(...)");
    }
}
