package com.lib.mvvm.vm;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import app.mvvm.util.reflect.generic.ClassUtils;

import bkcm.bkcD.bkci.bkcg;
import bkcm.bkcD.bkcj.bkcA;
import bkcm.bkcD.bkcj.bkcs_2;
import bkcm.bkcD.bkcj.bkct_2;
import bkcm.bkcD.bkcj.bkda;
import bkcm.bkcI.bkco_2;
import bkcm.bkcj_2;
import bkcm.bkcl_2;

public abstract class VMFragment<T extends BaseViewModel> extends Fragment {

    public static final bkco_2[] $$delegatedProperties;

    static {
        bkco_2[] properties = new bkco_2[1];
        bkcA factoryProperty = new bkcA(bkda.bkch(VMFragment.class), "vmFactory", "getVmFactory()Lcom/lib/mvvm/vm/VMFactory;");
        bkda.bkcl(factoryProperty);
        properties[0] = factoryProperty;
        $$delegatedProperties = properties;
    }

    private final bkcj_2 vmFactory$delegate;

    private T mViewModel;

    public VMFragment() {
        // Builds the factory on first use, when the fragment already has a context
        final class FactoryInitializer extends bkct_2<VMFactory> implements bkcg<VMFactory> {

            FactoryInitializer() {
                super(0);
            }

            @Override
            public final VMFactory invoke() {
                Context context = VMFragment.this.getContext();
                if (context != null) {
                    bkcs_2.bkch(context, "context!!");
                    return new VMFactory(context);
                } else {
                    bkcs_2.bkct();
                    throw null;
                }
            }
        }
        vmFactory$delegate = bkcl_2.bkch(new FactoryInitializer());
    }

    /**
     * Shared with the host activity, so fragments of the same activity get the same instance for a
     * class; throws when detached.
     */
    public final <VM extends ViewModel> VM getShareVm(Class<VM> clazz) throws Exception {
        bkcs_2.bkcl(clazz, "clazz");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ViewModel v = ViewModelProviders.of(activity, getVmFactory()).get(clazz);
            if (v != null) {
                return (VM) v;
            }
        }

        throw new Exception("Invalid Activity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment with no view model class leaves mViewModel unset, and then vm() and
        // onDestroyView() throw.
        Class vmClass = ClassUtils.getViewModelClass(getClass());
        if (vmClass != null) {
            ViewModel v = ViewModelProviders.of(this, getVmFactory()).get(vmClass);
            bkcs_2.bkch(v, "ViewModelProviders.of(th\u2026, vmFactory).get(vmClass)");
            mViewModel = (T) v;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown, so bindings are cleared while the view model itself lives
        // on.
        if (mViewModel == null) {
            bkcs_2.bkcz("mViewModel");
            throw null;
        }
        mViewModel.clearBindings();
    }

    public final T vm() {
        if (mViewModel == null) {
            bkcs_2.bkcz("mViewModel");
            throw null;
        }
        return mViewModel;
    }

    private final VMFactory getVmFactory() {
        bkcj_2 delegate = vmFactory$delegate;
        bkco_2 property = $$delegatedProperties[0];
        return (VMFactory) delegate.getValue();
    }
}
