/*
 * Confirmation dialog that shows a credit amount inside a formatted string and offers close,
 * cancel and redeem buttons. All three buttons dismiss the dialog, and only redeem also runs the
 * redeem callback. Callers set an optional dismiss listener with the chainable setDismissListener,
 * then call show with a FragmentManager and the redeem callback. onDismiss runs the listener on
 * every dismissal.
 */
package com.zenbenia.feature.turntable.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import lib.base.ui.view.helper.ViewHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.zenbenia.feature.turntable.R;
import com.zenbenia.feature.turntable.base.BaseDialogFragment;

@SuppressWarnings({"unused"})
public final class RedeemConfirmDialog extends BaseDialogFragment {

    public RedeemConfirmDialog() {
        // The system recreates fragments through the no-argument constructor. A recreated dialog
        // therefore shows 0 credits and has null callbacks, because neither is stored in a Bundle
        // here.
        this(0);
    }

    public RedeemConfirmDialog(Integer credits) {
        this.credits = credits;
    }

    private Integer credits;
    private Function0<Unit> dismissCallback;
    private Function0<Unit> redeemCallback;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_redeem_confirm;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        ((TextView) getView().findViewById(R.id.tv_content)).setText(getString(R.string.redeem_confirm_content, credits));
        ViewHelper.setOnClick(((AppCompatImageView) getView().findViewById(R.id.btn_close)), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                dismiss();
                return Unit.INSTANCE;
            }
        });
        ViewHelper.setOnClick(((TextView) getView().findViewById(R.id.btn_cancel)), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                dismiss();
                return Unit.INSTANCE;
            }
        });
        ViewHelper.setOnClick(((TextView) getView().findViewById(R.id.btn_redeem)), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                // Redeem also dismisses, so the dismiss listener fires on this path as well as the
                // redeem callback.
                dismiss();
                if (redeemCallback != null) redeemCallback.invoke();
                return Unit.INSTANCE;
            }
        });
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for every way the dialog closes: close, cancel, redeem, or the system cancelling
        // it.
        if (dismissCallback != null) dismissCallback.invoke();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The window only exists once the dialog is built, which is why this is done in
                // onStart. The transparent background leaves only the layout's own drawing
                // visible.
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setWindowAnimations(R.style.animate_dialog_exit);
            }
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Same guard as the base class: the show is skipped once the manager is destroyed or has
        // saved its state.
        if (!manager.isDestroyed() && !manager.isStateSaved()) {
            super.show(manager, tag);
        }
    }

    public final RedeemConfirmDialog setDismissListener(@NonNull Function0<Unit> callback) {
        dismissCallback = callback;
        // Returning this lets the listener be set in the same expression as the call to show.
        return this;
    }

    public final void show(@NonNull FragmentManager fragmentManager, @NonNull Function0<Unit> redeemCallback) {
        // The callback is stored before showing, so it is in place before any button can be
        // clicked.
        this.redeemCallback = redeemCallback;
        show(fragmentManager, getTAG());
    }
}
