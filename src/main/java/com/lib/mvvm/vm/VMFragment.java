/*
 * A fragment base whose onCreate finds its view model class from the fragment's own class through
 * ClassUtils. It then gets that view model from a fragment-scoped ViewModelProvider built with a
 * VMFactory. The factory is created lazily from the fragment's context on first use, so it works
 * only once the fragment is attached. getShareVm uses the same factory with the host activity as
 * scope, so fragments of one activity can share an instance. onDestroyView clears the view model's
 * bindings. Both onDestroyView and vm() throw if onCreate found no view model class.
 */
package com.lib.mvvm.vm;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.mvvm.util.reflect.generic.ClassUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class VMFragment<T extends BaseViewModel> extends Fragment {

    public static final KProperty[] delegatedProperties;

    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl factoryProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(VMFragment.class), "vmFactory", "getVmFactory()Lcom/lib/mvvm/vm/VMFactory;");
        Reflection.property1(factoryProperty);
        properties[0] = factoryProperty;
        delegatedProperties = properties;
    }

    /**
     * The initializer runs on the first getVmFactory call only; later calls return that same
     * factory.
     */
    private final Lazy vmFactoryDelegate;

    private T mViewModel;

    public VMFragment() {
        // Builds the factory on first use, when the fragment already has a context
        final class FactoryInitializer extends Lambda<VMFactory> implements Function0<VMFactory> {

            FactoryInitializer() {
                super(0);
            }

            @Override
            public final VMFactory invoke() {
                // getContext is null before the fragment is attached, so building the factory that
                // early throws a NullPointerException.
                Context context = VMFragment.this.getContext();
                if (context != null) {
                    Intrinsics.checkNotNullExpressionValue(context, "context!!");
                    return new VMFactory(context);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        }
        vmFactoryDelegate = LazyKt.lazy(new FactoryInitializer());
    }

    public final <VM extends ViewModel> VM getShareVm(Class<VM> clazz) throws Exception {
        Intrinsics.checkNotNullParameter(clazz, "clazz");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The activity scope makes this instance outlive this fragment and be returned to any
            // fragment of the same activity asking for the same class.
            ViewModel v = new ViewModelProvider(activity, getVmFactory()).get(clazz);
            if (v != null) {
                return (VM) v;
            }
        }

        // Reached when the fragment has no host activity, for example before attach or after
        // detach.
        throw new Exception("Invalid Activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class vmClass = ClassUtils.getViewModelClass(getClass());
        if (vmClass != null) {
            // The provider returns the existing instance after a configuration change, so the view
            // model survives fragment recreation.
            ViewModel v = new ViewModelProvider(this, getVmFactory()).get(vmClass);
            Intrinsics.checkNotNullExpressionValue(v, "ViewModelProviders.of(th\u2026, vmFactory).get(vmClass)");
            mViewModel = (T) v;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            throw null;
        }
        // Bindings are cleared on every view teardown, while the view model itself stays alive for
        // the fragment's next view.
        mViewModel.clearBindings();
    }

    public final T vm() {
        if (mViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
            throw null;
        }
        return mViewModel;
    }

    private final VMFactory getVmFactory() {
        return (VMFactory) vmFactoryDelegate.getValue();
    }
}
