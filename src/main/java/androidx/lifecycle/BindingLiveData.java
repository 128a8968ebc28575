package androidx.lifecycle;

import kotlin.jvm.internal.Intrinsics;

public final class BindingLiveData<T> extends MutableLiveData<T> {
    @Override
    public void observe(LifecycleOwner lifecycleOwner, Observer<? super T> observer) {
        Intrinsics.checkNotNullParameter(lifecycleOwner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        // A version above -1 means a value was already set, so the wrapper drops the first,
        // pre-existing delivery and only forwards later changes.
        super.observe(lifecycleOwner, new BindingObserver<>(observer, super.getVersion() > -1));
    }

    @Override
    public void observeForever(Observer<? super T> observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        super.observeForever(new BindingObserver<>(observer, super.getVersion() > -1));
    }
}
