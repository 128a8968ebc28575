/*
 * Wraps each registered observer in a BindingObserver that, once a value has been set (version
 * above -1), drops the value LiveData replays on registration, so only later values reach the
 * caller.
 */
package androidx.lifecycle;

import java.util.HashMap;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class BindingLiveData<T> extends MutableLiveData<T> {
    private final Map<Observer<? super T>, Observer<? super T>> foreverWrappers = new HashMap<>();
    @Override
    public void observe(LifecycleOwner lifecycleOwner, Observer<? super T> observer) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        super.observe(lifecycleOwner, new BindingObserver<>(observer, super.getVersion() > -1));
    }

    @Override
    public void observeForever(Observer<? super T> observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        Observer<? super T> wrapper = new BindingObserver<>(observer, super.getVersion() > -1);
        foreverWrappers.put(observer, wrapper);
        super.observeForever(wrapper);
    }

    @Override
    public void removeObserver(Observer<? super T> observer) {
        // Forever observers were registered as their wrappers, so the wrapper must be removed
        // rather than the caller's observer; observers with no recorded wrapper are passed on as
        // given.
        Observer<? super T> wrapper = foreverWrappers.remove(observer);
        super.removeObserver(wrapper != null ? wrapper : observer);
    }
}
