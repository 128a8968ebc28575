/*
 * Shows a download guide dialog with a single button. Clicking that button dismisses the dialog
 * and then passes the clicked view to an optional callback that callers set in a chained style
 * before showing the dialog.
 */
package com.zenbenia.logic.main.browser.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import core.common.browser.ext.ViewExt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import com.zenbenia.logic.R;
import com.valvatec.base.dialog.BaseDialog;

public final class DownloadGuideDialog extends BaseDialog {
    /**
     * Runs after the dialog is dismissed. It stays null unless setPositiveCallback is called, and
     * in that case a click only dismisses.
     */
    private Function1<? super View, Unit> positiveCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(2131427390, container);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Looks the button up through getView(), which returns the view created in onCreateView,
        // so this must run after inflation.
        TextView view1 = (TextView) getView().findViewById(R.id.dialog_button);
        Intrinsics.checkNotNullExpressionValue(view1, "dialog_button");
        // The debounced wrapper keeps rapid repeated taps from dismissing the dialog and firing
        // the callback more than once.
        ViewExt.setOnDebouncedClick(view1, new DismissButtonListener());
    }

    /**
     * Returns this so it can be chained with setCanCancel before show().
     */
    public final DownloadGuideDialog setPositiveCallback(Function1<? super View, Unit> callback) {
        this.positiveCallback = callback;
        return this;
    }

    /**
     * Forwards to setCancelable, which controls whether back presses and outside touches can close
     * the dialog.
     */
    public final DownloadGuideDialog setCanCancel(boolean canCancel) {
        setCancelable(canCancel);
        return this;
    }

    final class DismissButtonListener extends Lambda implements Function1 {
        DismissButtonListener() {
            super(1);
        }

        @Override
        public Object invoke(Object p1) {
            onButtonClick((View) p1);
            return Unit.INSTANCE;
        }

        public final void onButtonClick(View it) {
            Intrinsics.checkNotNullParameter(it, "it");
            // Dismisses before running the callback, and allows state loss, so the click still
            // works after the host has saved its instance state.
            DownloadGuideDialog.this.dismissAllowingStateLoss();
            Function1 function = DownloadGuideDialog.this.positiveCallback;
            // With no callback set, the click only closes the dialog.
            if (function != null) {
                function.invoke(it);
            }
        }
    }
}
