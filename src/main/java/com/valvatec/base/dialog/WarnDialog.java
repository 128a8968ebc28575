package com.valvatec.base.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import bkcm.bkcD.bkci.bkcr_2;
import bkcm.bkcD.bkci.bkcv_2;
import bkcm.bkcD.bkcj.bkcs_2;
import bkcm.bkcw;

import com.valvatec.base.R;

public final class WarnDialog extends BaseDialog {

    private CharSequence contentText;
    private String titleText;
    private Integer contentColor;

    private String infoText;
    private String positiveText;
    private String negativeText;

    private String checkBoxText;
    private bkcv_2<? super View, ? super Boolean, bkcw> checkedChangeCallback;
    private boolean isChecked;

    private bkcr_2<? super View, bkcw> negativeCallback;
    private bkcr_2<? super View, bkcw> positiveCallback;

    private boolean canCancelable;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView textView;
        // Empty or null text hides the view; otherwise it is shown and filled. Title, negative,
        // info and checkbox below follow the same rule.
        if (positiveText == null || positiveText.length() == 0) {
            textView = getView().findViewById(R.id.dialog_positive);
            bkcs_2.bkch(textView, "dialog_positive");
            textView.setVisibility(View.GONE);
        } else {
            textView = getView().findViewById(R.id.dialog_positive);
            bkcs_2.bkch(textView, "dialog_positive");
            textView.setVisibility(View.VISIBLE);
            textView = getView().findViewById(R.id.dialog_positive);
            bkcs_2.bkch(textView, "dialog_positive");
            textView.setText(positiveText);

        }

        if (negativeText == null || negativeText.length() == 0) {
            textView = getView().findViewById(R.id.dialog_negative);
            bkcs_2.bkch(textView, "dialog_negative");
            textView.setVisibility(View.GONE);
        } else {
            textView = getView().findViewById(R.id.dialog_negative);
            bkcs_2.bkch(textView, "dialog_negative");
            textView.setVisibility(View.VISIBLE);
            textView = getView().findViewById(R.id.dialog_negative);
            bkcs_2.bkch(textView, "dialog_negative");
            textView.setText(negativeText);
        }

        if (titleText == null || titleText.length() == 0) {
            textView = getView().findViewById(R.id.dialog_title);
            bkcs_2.bkch(textView, "dialog_title");
            textView.setVisibility(View.GONE);
        } else {
            textView = getView().findViewById(R.id.dialog_title);
            bkcs_2.bkch(textView, "dialog_title");
            textView.setVisibility(View.VISIBLE);
            textView = getView().findViewById(R.id.dialog_title);
            bkcs_2.bkch(textView, "dialog_title");
            textView.setText(titleText);
        }

        textView = getView().findViewById(R.id.dialog_content);
        bkcs_2.bkch(textView, "dialog_content");
        textView.setText(contentText);
        // The value set by setContentColor is passed straight to setTextColor, so it must be a
        // colour value, not a resource id.
        if (contentColor != null) {
            textView = getView().findViewById(R.id.dialog_content);
            if (contentColor == null) {
                bkcs_2.bkct();
                throw null;
            }

            textView.setTextColor(contentColor);
        }

        if (infoText == null || infoText.length() == 0) {
            textView = getView().findViewById(R.id.dialog_info);
            bkcs_2.bkch(textView, "dialog_info");
            textView.setVisibility(View.GONE);
        } else {
            textView = getView().findViewById(R.id.dialog_info);
            bkcs_2.bkch(textView, "dialog_info");
            textView.setVisibility(0);
            textView = getView().findViewById(R.id.dialog_info);
            bkcs_2.bkch(textView, "dialog_info");
            textView.setText(infoText);
        }

        CheckedTextView checkBox;
        if (checkBoxText == null || checkBoxText.length() == 0) {
            checkBox = getView().findViewById(R.id.dialog_checkbox);
            bkcs_2.bkch(checkBox, "dialog_checkbox");
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox = getView().findViewById(R.id.dialog_checkbox);
            bkcs_2.bkch(checkBox, "dialog_checkbox");
            checkBox.setVisibility(View.VISIBLE);
            checkBox = getView().findViewById(R.id.dialog_checkbox);
            bkcs_2.bkch(checkBox, "dialog_checkbox");
            checkBox.setText(checkBoxText);
        }

        // Checked state is applied even when the checkbox is hidden, so isChecked() reports the
        // preset value.
        checkBox = getView().findViewById(R.id.dialog_checkbox);
        bkcs_2.bkch(checkBox, "dialog_checkbox");
        checkBox.setChecked(isChecked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bkcs_2.bkcl(inflater, "inflater");
        return inflater.inflate(R.layout.dialog_warning, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bkcs_2.bkcl(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((TextView) getView().findViewById(R.id.dialog_positive)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                dismissAllowingStateLoss();
                bkcr_2 callback = positiveCallback;
                if (callback != null) {
                    bkcs_2.bkch(it, "it");
                    callback.invoke(it);
                }

            }
        });
        ((TextView) getView().findViewById(R.id.dialog_negative)).setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                dismissAllowingStateLoss();
                bkcr_2 callback = negativeCallback;
                if (callback != null) {
                    bkcs_2.bkch(it, "it");
                    callback.invoke(it);
                }

            }
        });
        ((CheckedTextView) getView().findViewById(R.id.dialog_checkbox)).setOnClickListener(new View.OnClickListener() {

            // Toggles the box by hand, mirrors the new state into isChecked, then reports it to
            // the listener.
            public final void onClick(View it) {
                CheckedTextView checkBox = (CheckedTextView) getView().findViewById(R.id.dialog_checkbox);
                bkcs_2.bkch(checkBox, "dialog_checkbox");
                checkBox = (CheckedTextView) getView().findViewById(R.id.dialog_checkbox);
                bkcs_2.bkch(checkBox, "dialog_checkbox");
                boolean checked = !checkBox.isChecked();
                checkBox.setChecked(checked);
                checkBox = (CheckedTextView) getView().findViewById(R.id.dialog_checkbox);
                bkcs_2.bkch(checkBox, "dialog_checkbox");
                isChecked = checkBox.isChecked();
                bkcv_2 callback = checkedChangeCallback;
                if (callback != null) {
                    bkcs_2.bkch(it, "it");
                    CheckedTextView current = (CheckedTextView) getView().findViewById(R.id.dialog_checkbox);
                    bkcs_2.bkch(current, "dialog_checkbox");
                    callback.invoke(it, current.isChecked());
                }

            }
        });
        // Applied here, after the view exists, so setCanCancel must be called before the dialog is
        // shown.
        this.setCancelable(this.canCancelable);
    }

    public final boolean isChecked() {
        return this.isChecked;
    }

    /**
     * Not cancelable by default.
     */
    public final WarnDialog setCanCancel(boolean canCancel) {
        this.canCancelable = canCancel;
        return this;
    }

    public final WarnDialog setCheckChangeListener(bkcv_2<? super View, ? super Boolean, bkcw> listener) {
        this.checkedChangeCallback = listener;
        return this;
    }

    public final WarnDialog setCheckboxText(String text) {
        bkcs_2.bkcl(text, "text");
        this.checkBoxText = text;
        return this;
    }

    public final WarnDialog setChecked(boolean checked) {
        this.isChecked = checked;
        return this;
    }

    public final WarnDialog setContent(CharSequence text) {
        bkcs_2.bkcl(text, "text");
        this.contentText = text;
        return this;
    }

    /**
     * Stored boxed so null can mean "leave the layout's colour".
     */
    public final WarnDialog setContentColor(int colorRes) {
        this.contentColor = colorRes;
        return this;
    }

    public final WarnDialog setInfo(String text) {
        bkcs_2.bkcl(text, "text");
        this.infoText = text;
        return this;
    }

    /**
     * Null or empty hides the button; the click callback is then never reached.
     */
    public final WarnDialog setNegativeButton(String text) {
        this.negativeText = text;
        return this;
    }

    public final WarnDialog setNegativeClick(bkcr_2<? super View, bkcw> callback) {
        this.negativeCallback = callback;
        return this;
    }

    public final WarnDialog setPositiveButton(String text) {
        this.positiveText = text;
        return this;
    }

    public final WarnDialog setPositiveClick(bkcr_2<? super View, bkcw> callback) {
        this.positiveCallback = callback;
        return this;
    }

    public final WarnDialog setTitle(String text) {
        bkcs_2.bkcl(text, "text");
        this.titleText = text;
        return this;
    }
}
