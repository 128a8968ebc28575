/*
 * Base for the dialog fragments that follow: each subclass gives a layout id, which onCreateView
 * inflates, and an initView hook, which onViewCreated calls once the view exists. The show
 * override opens the dialog only while the FragmentManager is alive and has not saved its state.
 */
package com.zenbenia.feature.turntable.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseDialogFragment extends AppCompatDialogFragment {

    /**
     * Holds the runtime subclass's simple name, so each subclass gets its own value; the
     * subclasses pass it as the fragment tag when they show themselves.
     */
    private final String TAG = this.getClass().getSimpleName();

    public final String getTAG() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The two-argument inflate attaches the inflated layout to container whenever container is
        // non-null.
        return inflater.inflate(getLayoutId(), container);
    }

    /**
     * Fragment布局
     *
     * @return 布局id
     */
    @LayoutRes
    public abstract int getLayoutId();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 初始化
     *
     * @param savedInstanceState 数据
     */
    public abstract void initView(@Nullable Bundle savedInstanceState);

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Committing a fragment transaction after state is saved throws IllegalStateException, so
        // in that case, or once the manager is destroyed, the call does nothing and the dialog is
        // not shown.
        if (!manager.isDestroyed() && !manager.isStateSaved()) {
            super.show(manager, tag);
        }
    }
}
