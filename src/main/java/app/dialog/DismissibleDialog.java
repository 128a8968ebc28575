/*
 * Shows a centered dialog with a single OK button that closes it, and schedules an automatic close
 * once it is shown. Both show and dismiss return early when the hosting Activity is finishing or
 * destroyed, so neither the window nor the callback is touched then. The show method posts a
 * DismissAction through InitHelper.runDelayed, using the remote connect-success dismiss time. When
 * the action fires it dismisses only if the dialog is still showing, so a user who closed it first
 * does not trigger onDismiss twice.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbenia.logic.R;

import app.config.AdCtrConfig;

import app.bunny.InitHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The dialog has an Ok button only, once the ok button has been clicked,
 * this dialog will be closed. It also closes itself after the configured time.
 *
 * 1. id `btnOk` for user click and close dialog
 */
public final class DismissibleDialog extends Dialog {

    /**
     * Kept to test the Activity state in show and dismiss; a context that is not an Activity skips
     * those checks.
     */
    public final Context context;

    /* Invoked when this dialog is closed. */
    public final Function0<Unit> onDismiss;

    public DismissibleDialog(final Context context,
            final Function0<Unit> dismissCallback) {
        super(context, 2131624332);
        this.context = context;
        this.onDismiss = dismissCallback;
    }

    @Override
    public void dismiss() {
        // Returning here also skips onDismiss, so callers get no callback when the Activity is
        // going away.
        if ((this.context instanceof Activity) && (((Activity) this.context).isFinishing() ||
                ((Activity) this.context).isDestroyed())) {
            return;
        }
        super.dismiss();
        // Runs after super.dismiss, for the OK button, the delayed close and an outside tap alike.
        onDismiss.invoke();
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        setContentView(2131427385);
        final Window window2 = getWindow();
        final Display display;
        if (window2 != null) {
            final WindowManager windowManager = window2.getWindowManager();
            display = windowManager != null ? windowManager.getDefaultDisplay() : null;
        }
        else {
            display = null;
        }

        final Window window1 = getWindow();
        if (window1 != null) {
            final WindowManager.LayoutParams layoutParams = window1.getAttributes();
            if (layoutParams != null) {
                // Stretches the window width to the width of the default display.
                layoutParams.width = display != null ? display.getWidth() : null;
            }
        }
        // Tapping outside cancels the dialog, and Dialog.cancel calls dismiss, so onDismiss still
        // runs.
        setCanceledOnTouchOutside(true);
        final TextView okButton = findViewById(R.id.btnOk);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        if ((this.context instanceof Activity) && (((Activity) this.context).isFinishing() ||
                ((Activity) this.context).isDestroyed())) {
            return;
        }
        super.show();

        /* Dismiss dialog callback. */
        final class DismissAction extends Lambda<Unit> implements Function0<Unit> {

            public final void dismissIfShowing() {
                // Guards against a second dismiss after the user has already closed the dialog.
                if (isShowing()) {
                    dismiss();
                }
            }

            @Override
            public Unit invoke() {
                dismissIfShowing();
                return Unit.INSTANCE;
            }

            public DismissAction() {
                super(0);
            }
        }

        // dismiss dialog
        InitHelper.INSTANCE.runDelayed(AdCtrConfig.INSTANCE.getConnectSuccessDialogDismissTime(), new DismissAction());
    }
}
