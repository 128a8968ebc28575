/*
 * Creates view models for a ViewModelProvider. Subclasses of AndroidViewModel are built through a
 * public constructor taking one Context and receive the application context. Every other class is
 * built through its public no-argument constructor. Reflection failures on either path are
 * rethrown as IllegalArgumentException.
 */
package com.lib.mvvm.vm;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Constructor;

import kotlin.jvm.internal.Intrinsics;

public final class VMFactory implements ViewModelProvider.Factory {

    private final Context context;

    public VMFactory(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        if (AndroidViewModel.class.isAssignableFrom(modelClass)) {
            try {
                Constructor<T> constructor = modelClass.getConstructor(Context.class);
                // The application context is passed instead of the stored one, so the view model
                // holds a context that lives as long as the application.
                return constructor.newInstance(context.getApplicationContext());
            } catch (Throwable th) {
                // Throwable also catches exceptions thrown inside the constructor, so those are
                // reported with the same message and kept as the cause.
                throw new IllegalArgumentException(modelClass.getSimpleName()
                        + " must have a constructor that takes Context as parameter", th);
            }
        } else {
            try {
                // Classes without an accessible no-argument constructor end up in the catch below.
                return modelClass.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }

    }

    public final Context getContext() {
        return context;
    }
}
