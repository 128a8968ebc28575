/*
 * A configurable warning dialog. Callers set title, content, info text, button labels, checkbox
 * label and state, click callbacks and cancelability through chained setters that each return the
 * same dialog. The setters only store fields. onViewCreated wires the click listeners and
 * cancelability. onActivityCreated then copies the fields into the inflated views, so a setter
 * called after that does not change what is already shown. Optional texts hide their view when
 * null or empty. Each checkbox tap is mirrored into isChecked, so the state can still be read
 * after the dialog closes.
 */
package com.valvatec.base.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import com.valvatec.base.R;

public final class WarnDialog extends BaseDialog {

    /**
     * The content is a CharSequence, so styled text can be shown. It is written to the content
     * view even when it was never set.
     */
    private CharSequence contentText;
    private String titleText;
    /**
     * Boxed, so that null means the content view keeps the text color from the layout.
     */
    private Integer contentColor;

    private String infoText;
    private String positiveText;
    private String negativeText;

    /**
     * When this is null or empty the checkbox is hidden, but its checked state is still applied.
     */
    private String checkBoxText;
    private Function2<? super View, ? super Boolean, Unit> checkedChangeCallback;
    /**
     * Holds the starting state pushed to the checkbox and is overwritten on every tap. isChecked()
     * reads it.
     */
    private boolean isChecked;

    private Function1<? super View, Unit> negativeCallback;
    private Function1<? super View, Unit> positiveCallback;

    /**
     * Defaults to false, so the dialog cannot be cancelled unless setCanCancel(true) is called
     * before onViewCreated.
     */
    private boolean cancelable;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView textView;
        // The positive button, negative button, title and info all follow the same pattern: null
        // or empty text hides the view with GONE, which frees its space; otherwise the view is
        // shown and filled.
        if (positiveText == null || positiveText.length() == 0) {
            textView = getView().findViewById(R.id.dialog_positive);
            Intrinsics.checkNotNullExpressionValue(textView, "dialog_positive");
            textView.setVisibility(View.GONE);
        } else {
            textView = getView().findViewById(R.id.dialog_positive);
            Intrinsics.checkNotNullExpressionValue(textView, "dialog_positive");
            textView.setVisibility(View.VISIBLE);
            textView = getView().findViewById(R.id.dialog_positive);
            Intrinsics.checkNotNullExpressionValue(textView, "dialog_positive");
            textView.setText(positiveText);

        }

        if (negativeText == null || negativeText.length() == 0) {
            textView = getView().findViewById(R.id.dialog_negative);
            Intrinsics.checkNotNullExpressionValue(textView, "dialog_negative");
            textView.setVisibility(View.GONE);
        } else {
            textView = getView().findViewById(R.id.dialog_negative);
            Intrinsics.checkNotNullExpressionValue(textView, "dialog_negative");
            textView.setVisibility(View.VISIBLE);
            textView = getView().findViewById(R.id.dialog_negative);
            Intrinsics.checkNotNullExpressionValue(textView, "dialog_negative");
            textView.setText(negativeText);
        }

        if (titleText == null || titleText.length() == 0) {
            textView = getView().findViewById(R.id.dialog_title);
            Intrinsics.checkNotNullExpressionValue(textView, "dialog_title");
            textView.setVisibility(View.GONE);
        } else {
            textView = getView().findViewById(R.id.dialog_title);
            Intrinsics.checkNotNullExpressionValue(textView, "dialog_title");
            textView.setVisibility(View.VISIBLE);
            textView = getView().findViewById(R.id.dialog_title);
            Intrinsics.checkNotNullExpressionValue(textView, "dialog_title");
            textView.setText(titleText);
        }

        // Unlike the other texts, the content view is never hidden, even when contentText is null
        // or empty.
        textView = getView().findViewById(R.id.dialog_content);
        Intrinsics.checkNotNullExpressionValue(textView, "dialog_content");
        textView.setText(contentText);
        // The color is only applied when one was set; otherwise the layout's text color stays.
        if (contentColor != null) {
            textView = getView().findViewById(R.id.dialog_content);
            if (contentColor == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            textView.setTextColor(contentColor);
        }

        if (infoText == null || infoText.length() == 0) {
            textView = getView().findViewById(R.id.dialog_info);
            Intrinsics.checkNotNullExpressionValue(textView, "dialog_info");
            textView.setVisibility(View.GONE);
        } else {
            textView = getView().findViewById(R.id.dialog_info);
            Intrinsics.checkNotNullExpressionValue(textView, "dialog_info");
            textView.setVisibility(View.VISIBLE);
            textView = getView().findViewById(R.id.dialog_info);
            Intrinsics.checkNotNullExpressionValue(textView, "dialog_info");
            textView.setText(infoText);
        }

        CheckedTextView checkBox;
        if (checkBoxText == null || checkBoxText.length() == 0) {
            checkBox = getView().findViewById(R.id.dialog_checkbox);
            Intrinsics.checkNotNullExpressionValue(checkBox, "dialog_checkbox");
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox = getView().findViewById(R.id.dialog_checkbox);
            Intrinsics.checkNotNullExpressionValue(checkBox, "dialog_checkbox");
            checkBox.setVisibility(View.VISIBLE);
            checkBox = getView().findViewById(R.id.dialog_checkbox);
            Intrinsics.checkNotNullExpressionValue(checkBox, "dialog_checkbox");
            checkBox.setText(checkBoxText);
        }

        // This runs whether or not the checkbox is visible, so calling setChecked(true) without
        // checkbox text still checks the hidden box.
        checkBox = getView().findViewById(R.id.dialog_checkbox);
        Intrinsics.checkNotNullExpressionValue(checkBox, "dialog_checkbox");
        checkBox.setChecked(isChecked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.dialog_warning, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((TextView) getView().findViewById(R.id.dialog_positive)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                dismissAllowingStateLoss();
                Function1 callback = positiveCallback;
                if (callback != null) {
                    Intrinsics.checkNotNullExpressionValue(it, "it");
                    callback.invoke(it);
                }

            }
        });
        ((TextView) getView().findViewById(R.id.dialog_negative)).setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                dismissAllowingStateLoss();
                Function1 callback = negativeCallback;
                if (callback != null) {
                    Intrinsics.checkNotNullExpressionValue(it, "it");
                    callback.invoke(it);
                }

            }
        });
        ((CheckedTextView) getView().findViewById(R.id.dialog_checkbox)).setOnClickListener(new View.OnClickListener() {

            // CheckedTextView does not toggle itself on click, so the state is flipped here. For
            // example, an unchecked box becomes checked, isChecked becomes true and the callback
            // receives the view and true.
            public final void onClick(View it) {
                CheckedTextView checkBox = (CheckedTextView) getView().findViewById(R.id.dialog_checkbox);
                Intrinsics.checkNotNullExpressionValue(checkBox, "dialog_checkbox");
                checkBox = (CheckedTextView) getView().findViewById(R.id.dialog_checkbox);
                Intrinsics.checkNotNullExpressionValue(checkBox, "dialog_checkbox");
                boolean checked = !checkBox.isChecked();
                checkBox.setChecked(checked);
                checkBox = (CheckedTextView) getView().findViewById(R.id.dialog_checkbox);
                Intrinsics.checkNotNullExpressionValue(checkBox, "dialog_checkbox");
                isChecked = checkBox.isChecked();
                Function2 callback = checkedChangeCallback;
                if (callback != null) {
                    Intrinsics.checkNotNullExpressionValue(it, "it");
                    CheckedTextView current = (CheckedTextView) getView().findViewById(R.id.dialog_checkbox);
                    Intrinsics.checkNotNullExpressionValue(current, "dialog_checkbox");
                    callback.invoke(it, current.isChecked());
                }

            }
        });
        // Cancelability is applied once, here, so setCanCancel has to be called before the view is
        // created.
        this.setCancelable(this.cancelable);
    }

    /**
     * Returns the value from the most recent checkbox tap or setChecked call.
     */
    public final boolean isChecked() {
        return this.isChecked;
    }

    public final WarnDialog setCanCancel(boolean canCancel) {
        this.cancelable = canCancel;
        return this;
    }

    /**
     * The listener runs after the new state is stored, so isChecked() inside it already returns
     * the new value.
     */
    public final WarnDialog setCheckChangeListener(Function2<? super View, ? super Boolean, Unit> listener) {
        this.checkedChangeCallback = listener;
        return this;
    }

    /**
     * Null is rejected. Leaving this unset, or passing an empty string, keeps the checkbox hidden.
     */
    public final WarnDialog setCheckboxText(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.checkBoxText = text;
        return this;
    }

    /**
     * This only sets the starting state; after onActivityCreated it updates the field but not the
     * visible checkbox.
     */
    public final WarnDialog setChecked(boolean checked) {
        this.isChecked = checked;
        return this;
    }

    public final WarnDialog setContent(CharSequence text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.contentText = text;
        return this;
    }

    /**
     * Takes a color value, not a resource id; it goes straight to setTextColor.
     */
    public final WarnDialog setContentColor(int color) {
        this.contentColor = color;
        return this;
    }

    public final WarnDialog setInfo(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.infoText = text;
        return this;
    }

    /**
     * Unlike setTitle, this accepts null, which hides the negative button.
     */
    public final WarnDialog setNegativeButton(String text) {
        this.negativeText = text;
        return this;
    }

    /**
     * The callback runs after the dismiss; with null, the button only dismisses the dialog.
     */
    public final WarnDialog setNegativeClick(Function1<? super View, Unit> callback) {
        this.negativeCallback = callback;
        return this;
    }

    /**
     * Accepts null or an empty string, and either one hides the positive button.
     */
    public final WarnDialog setPositiveButton(String text) {
        this.positiveText = text;
        return this;
    }

    public final WarnDialog setPositiveClick(Function1<? super View, Unit> callback) {
        this.positiveCallback = callback;
        return this;
    }

    /**
     * Null is rejected. An empty string hides the title view.
     */
    public final WarnDialog setTitle(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.titleText = text;
        return this;
    }
}
