/*
 * Loading indicator with no view setup of its own. show stores a callback that runs whenever the
 * dialog is dismissed. cancelLoading clears that callback before dismissing, so ending the load on
 * purpose stays silent. onStop dismisses the dialog, so the callback does run when the screen is
 * left while loading.
 */
package com.zenbenia.feature.turntable.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.zenbenia.feature.turntable.R;
import com.zenbenia.feature.turntable.base.BaseDialogFragment;

@SuppressWarnings({"unused"})
public final class TurntableLoadingDialog extends BaseDialogFragment {

    private Function0<Unit> dismissCallback;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_turntable_loading;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallback != null) dismissCallback.invoke();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setWindowAnimations(R.style.animate_dialog_exit);
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        if (!manager.isDestroyed() && !manager.isStateSaved()) {
            super.show(manager, tag);
        }
    }

    @Override
    public void onStop() {
        // dismissAllowingStateLoss is used because onStop can come after state is saved, where a
        // plain dismiss could throw. The callback has not been cleared at this point, so it still
        // runs through onDismiss.
        dismissAllowingStateLoss();
        super.onStop();
    }

    public final void show(@NonNull FragmentManager fragmentManager, @NonNull Function0<Unit> callback) {
        dismissCallback = callback;
        show(fragmentManager, getTAG());
    }

    public final void cancelLoading() {
        // Clearing the field first means the onDismiss triggered by the next line finds it null
        // and invokes nothing.
        dismissCallback = null;
        dismissAllowingStateLoss();
    }
}
