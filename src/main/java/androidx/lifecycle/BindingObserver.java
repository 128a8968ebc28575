/*
 * Forwards values to a wrapped observer, optionally swallowing exactly one call first; the flag is
 * cleared on that call, so every later value passes through.
 */
package androidx.lifecycle;

import kotlin.jvm.internal.Intrinsics;

public final class BindingObserver<T> implements Observer<T> {

    @Override
    public void onChanged(T t) {
        if (skipPreEvent) {
            skipPreEvent = false;
            return;
        }
        observer.onChanged(t);
    }

    public BindingObserver(Observer<T> observer, boolean skipPreEvent) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        this.observer = observer;
        this.skipPreEvent = skipPreEvent;
    }

    private boolean skipPreEvent;
    private final Observer<T> observer;
}
