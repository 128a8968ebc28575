package com.lib.browser.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import sdk.kit.common.Analytics;
import sdk.kit.common.theme.ThemeHelper;

import runtime.VoidResult;
import runtime.jvm.functions.Callback1;
import runtime.jvm.internal.ParamChecks;

import com.lib.browser.R$id;
import com.lib.browser.R$layout;
import com.valvatec.base.dialog.BaseDialog;

/**
 * Tips dialog with a close button and a feedback button; the feedback hook is optional and set
 * through setFeedbackCallback.
 */
public final class NoDownloadDialog extends BaseDialog {
    private Callback1<? super com.lib.browser.dialog.NoDownloadDialog, VoidResult> feedBackCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ParamChecks.checkParam(inflater, "inflater");
        // The two-argument inflate attaches to container when it is non-null and returns the
        // container rather than the layout root.
        return inflater.inflate(R$layout.browser_dialog_analyze_tips, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ParamChecks.checkParam(view, "view");
        super.onViewCreated(view, savedInstanceState);

        AppCompatTextView submit = getView().findViewById(R$id.dialog_button);
        ParamChecks.checkValue(submit, "dialog_button");
        ParamChecks.checkValue(requireContext(), "requireContext()");
        // The button background follows the current theme, so it is set at runtime instead of in
        // the layout.
        submit.setBackground(ThemeHelper.instance.getButtonBackground(requireContext()));

        // Counted once each time the view is created, not on each click.
        Analytics.instance.trackAction("no_video_source");

        ((AppCompatTextView)this.getView().findViewById(R$id.dialog_button)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NoDownloadDialog.this.dismissAllowingStateLoss();
            }
        }));
        ((AppCompatTextView)this.getView().findViewById(R$id.dialog_feedback)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Read into a local so the null check and the call see the same value; with no
                // callback set, the button only dismisses.
                Callback1<? super NoDownloadDialog, VoidResult> callback = feedBackCallback;
                if (callback != null) {
                    callback.invoke(NoDownloadDialog.this);
                }

                // Dismissal happens after the callback, so the callback runs while the dialog is
                // still attached; allowing state loss avoids an exception if state was already
                // saved.
                NoDownloadDialog.this.dismissAllowingStateLoss();
            }
        }));
    }

    /**
     * Returns this so it can be chained when the dialog is built; a later call replaces the
     * earlier callback.
     */
    public final NoDownloadDialog setFeedbackCallback(Callback1<? super com.lib.browser.dialog.NoDownloadDialog, VoidResult> callback) {
        this.feedBackCallback = callback;
        return this;
    }
}
