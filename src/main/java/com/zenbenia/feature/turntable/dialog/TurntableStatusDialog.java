/*
 * General status dialog driven by resource ids that the preset methods set just before calling
 * show. initView reads those ids: a zero id hides the icon, title, content or left button it
 * belongs to. The right button is always shown and defaults to the done label. The left button
 * only dismisses, the right one runs actionCallback and then dismisses, and onDismiss runs
 * dismissCallback. onStop dismisses the dialog so it does not outlive the screen.
 */
package com.zenbenia.feature.turntable.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import lib.base.ui.view.helper.ViewHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.zenbenia.feature.turntable.R;
import com.zenbenia.feature.turntable.base.BaseDialogFragment;

@SuppressWarnings({"unused"})
public final class TurntableStatusDialog extends BaseDialogFragment {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_turntable_status;
    }

    // Zero means unset, since Android never gives a resource the id 0. These ids are not stored in
    // a Bundle, so a recreated dialog hides every optional view and shows only the done button.
    @DrawableRes
    private int iconRes;
    @StringRes
    private int titleRes;
    @StringRes
    private int contentRes;
    @StringRes
    private int leftActionRes;
    // Only this field is non-zero by default, and initView never checks it for zero.
    @StringRes
    private int rightActionRes = R.string.done;
    private Function0<Unit> actionCallback;
    private Function0<Unit> dismissCallback;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // The ids must be set before the view is created, because they are read only here and a
        // later change does not update the shown dialog.
        if (iconRes == 0) {
            ((AppCompatImageView) getView().findViewById(R.id.img_icon)).setVisibility(View.GONE);
        } else {
            ((AppCompatImageView) getView().findViewById(R.id.img_icon)).setImageResource(iconRes);
        }
        if (titleRes == 0) {
            ((TextView) getView().findViewById(R.id.tv_title)).setVisibility(View.GONE);
        } else {
            ((TextView) getView().findViewById(R.id.tv_title)).setText(getString(titleRes));
        }
        if (contentRes == 0) {
            ((TextView) getView().findViewById(R.id.tv_content)).setVisibility(View.GONE);
        } else {
            ((TextView) getView().findViewById(R.id.tv_content)).setText(getString(contentRes));
        }
        if (leftActionRes == 0) {
            ((TextView) getView().findViewById(R.id.btn_action_left)).setVisibility(View.GONE);
        } else {
            ((TextView) getView().findViewById(R.id.btn_action_left)).setText(getString(leftActionRes));
            ViewHelper.setOnClick(((TextView) getView().findViewById(R.id.btn_action_left)), new Function1<View, Unit>() {
                @Override
                public Unit invoke(View it) {
                    // The left button has no callback of its own; it only closes the dialog.
                    dismissAllowingStateLoss();
                    return Unit.INSTANCE;
                }
            });
        }
        ((TextView) getView().findViewById(R.id.btn_action_right)).setText(getString(rightActionRes));
        ViewHelper.setOnClick(((AppCompatImageView) getView().findViewById(R.id.btn_close)), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                dismiss();
                return Unit.INSTANCE;
            }
        });
        ViewHelper.setOnClick(((TextView) getView().findViewById(R.id.btn_action_right)), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                // The callback runs before the dismiss. For example, in the credits-not-enough
                // preset, tapping the right button runs the caller's action and then closes the
                // dialog.
                if (actionCallback != null) actionCallback.invoke();
                dismissAllowingStateLoss();
                return Unit.INSTANCE;
            }
        });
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
                // Uses the animate_dialog style, not the exit-only style of the other dialogs.
                window.setWindowAnimations(R.style.animate_dialog);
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
        // dismissAllowingStateLoss avoids the exception a plain dismiss could throw after state is
        // saved.
        dismissAllowingStateLoss();
        super.onStop();
    }

    // No left button here. The callback is stored as the dismiss callback, so it runs however the
    // dialog closes: done, close or system cancel. Each preset sets only its own fields; any field
    // it leaves alone keeps the value it already had.
    public final void showRedeemSuc(@NonNull FragmentManager fm, @NonNull Function0<Unit> callback) {
        iconRes = R.drawable.turntable_ic_status_done;
        titleRes = R.string.redeem_success;
        contentRes = R.string.redeem_function_success;
        dismissCallback = callback;
        show(fm, getTAG());
    }

    // Uses the error icon, title and content with the default done button and no callbacks.
    public final void showNetError(@NonNull FragmentManager fragmentManager) {
        iconRes = R.drawable.turntable_ic_status_error;
        titleRes = R.string.net_error;
        contentRes = R.string.net_error_content;
        show(fragmentManager, getTAG());
    }

    public final void showCreditsNoEnough(@NonNull FragmentManager fragmentManager, @NonNull Function0<Unit> callback) {
        iconRes = R.drawable.turntable_ic_status_error;
        titleRes = R.string.redeem_failed;
        contentRes = R.string.redeem_failed_content;
        // Both buttons are shown: done on the left only closes, and the right label changes to
        // action_win_coin, which runs the callback before closing.
        leftActionRes = R.string.done;
        rightActionRes = R.string.action_win_coin;
        actionCallback = callback;
        show(fragmentManager, getTAG());
    }

    public final void showTimeError(@NonNull FragmentManager fragmentManager) {
        iconRes = R.drawable.turntable_ic_status_error;
        titleRes = R.string.time_error;
        // Title and content use the same string, so the same text appears twice.
        contentRes = R.string.time_error;
        show(fragmentManager, getTAG());
    }
}
