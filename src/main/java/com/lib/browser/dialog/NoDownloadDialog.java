/*
 * Shows a tips dialog from the analyze-tips layout, logs a no_video_source event each time its
 * view is built, and offers two buttons. The main button only closes the dialog. The feedback
 * button first hands the dialog to the callback stored by setFeedbackCallback, if one is set, and
 * then closes it. The callback is read when the button is tapped, so it can be set at any time
 * before that tap.
 */
package com.lib.browser.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import app.event.EventTracker;
import core.app.base.theme.ThemeStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.lib.browser.R;
import com.valvatec.base.dialog.BaseDialog;

public final class NoDownloadDialog extends BaseDialog {
    /**
     * Optional listener for the feedback button; while it is null, a feedback tap only dismisses
     * the dialog.
     */
    private Function1<? super com.lib.browser.dialog.NoDownloadDialog, Unit> feedBackCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.browser_dialog_analyze_tips, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);

        AppCompatTextView submit = getView().findViewById(R.id.dialog_button);
        Intrinsics.checkNotNullExpressionValue(submit, "dialog_button");
        Intrinsics.checkNotNullExpressionValue(requireContext(), "requireContext()");
        submit.setBackground(ThemeStyle.INSTANCE.getButtonBackground(requireContext()));

        // This runs on every view creation, so a dialog whose view is rebuilt logs the event
        // again.
        EventTracker.logEvent("no_video_source");

        ((AppCompatTextView)this.getView().findViewById(R.id.dialog_button)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // dismissAllowingStateLoss closes the dialog even after the host has saved its
                // state, where a plain dismiss would throw.
                NoDownloadDialog.this.dismissAllowingStateLoss();
            }
        }));
        ((AppCompatTextView)this.getView().findViewById(R.id.dialog_feedback)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Function1<? super NoDownloadDialog, Unit> callback = feedBackCallback;
                if (callback != null) {
                    callback.invoke(NoDownloadDialog.this);
                }

                NoDownloadDialog.this.dismissAllowingStateLoss();
            }
        }));
    }

    /**
     * Returns this so the call can be chained while building the dialog; passing null clears the
     * callback.
     */
    public final NoDownloadDialog setFeedbackCallback(Function1<? super com.lib.browser.dialog.NoDownloadDialog, Unit> callback) {
        this.feedBackCallback = callback;
        return this;
    }
}
