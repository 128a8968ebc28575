/*
 * A view model base that requires a non-null Context when constructed and keeps it for subclasses
 * to read through getContext.
 */
package com.lib.mvvm.vm;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public class AndroidViewModel extends BaseViewModel {

    private final Context context;

    public AndroidViewModel(Context context) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }
}
