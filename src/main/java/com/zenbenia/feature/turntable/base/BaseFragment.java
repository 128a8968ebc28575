/*
 * Base for plain screen fragments. In onCreate it routes the activity's back press to an
 * overridable onBackPressed. It inflates the subclass layout through the ViewHelper wrapper, then
 * calls initView and initEvent in that order whenever a view is created.
 */
package com.zenbenia.feature.turntable.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import lib.base.ui.view.helper.ViewHelper;

@SuppressWarnings({"unused"})
public abstract class BaseFragment extends Fragment {

    private final String TAG = this.getClass().getSimpleName();

    public final String getTAG() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is enabled from the start and bound to this fragment's lifecycle. While the
        // fragment is started it consumes every back press, so the activity's default back
        // handling does not run. Because the default onBackPressed is empty, back does nothing
        // unless a subclass overrides it.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackPressed();
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return ViewHelper.getWrapper().wrap(inflater.inflate(getLayoutId(), container, false));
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
        // initEvent runs after initView, so event wiring can rely on the views initView has
        // already set up.
        initEvent();
    }

    /**
     * 初始化View
     *
     * @param savedInstanceState 数据
     */
    public abstract void initView(@Nullable Bundle savedInstanceState);

    /**
     * 回退按钮
     */
    public void onBackPressed() {

    }

    public abstract void initEvent();
}
