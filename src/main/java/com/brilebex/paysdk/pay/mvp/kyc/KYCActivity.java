/*
 * Collects a name and an email before a payment and then resumes that payment with them. The
 * pending request comes from the callback held in KycCallbackStore.instance, cast to
 * DefaultKycCallback. On submit, both values are stored under keys built by
 * payHandler.buildCacheKey, copied onto the order, and payHandler.startPay is called with the
 * activity held in activityRef. A back press instead reports a cancel and sends onFailure. One
 * shared text watcher keeps the submit button enabled only for a non-empty name and a valid email,
 * and onDestroy clears the stored callback.
 */
package com.brilebex.paysdk.pay.mvp.kyc;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.textfield.TextInputLayout;
import com.brilebex.paysdk.DefaultKycCallback;
import com.brilebex.paysdk.KycCallback;
import com.brilebex.paysdk.PaySdkRegistry;
import com.brilebex.paysdk.PayManager;
import com.brilebex.paysdk.R;
import com.brilebex.paysdk.pay.util.PayReporter;
import com.brilebex.paysdk.util.KycCallbackStore;
import com.brilebex.paysdk.util.Logger;

public final class KYCActivity extends AppCompatActivity {
    public static final Companion companion = new Companion();
    public static final Logger.LogTag logger = new Logger.LogTag("KYCActivity");
    public TextInputLayout nameLayout;
    public TextInputLayout emailLayout;
    public Button startPayButton;

    @Override
    public void onBackPressed() {
        // The cancel is reported and the payment failed only while a callback is pending;
        // otherwise the page just closes.
        KycCallback listener = KycCallbackStore.instance.callback;
        if (listener != null) {
            // The cast requires the stored callback to be a DefaultKycCallback, whose fields carry
            // the order, report source and pay handler.
            DefaultKycCallback kyc = (DefaultKycCallback) listener;
            PayReporter.reportKycCancel(PaySdkRegistry.getContext().getApplicationContext(), kyc.order, kyc.reportSource);
            Logger.log(PayManager.LOG_TAG, "cancel KYC input");

            kyc.payHandler.onFailure("do not finish KYC!");
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyc);
        setupTitleBar();
        nameLayout = findViewById(R.id.name_layout);
        emailLayout = findViewById(R.id.email_layout);
        startPayButton = findViewById(R.id.start_pay_btn);
        // Both fields share one watcher, so an edit in either one re-checks the submit button.
        if (nameLayout != null) {
            EditText editText = nameLayout.getEditText();
            if (editText != null) {
                editText.addTextChangedListener(textWatcher);
            }
        }
        if (emailLayout != null) {
            EditText editText = emailLayout.getEditText();
            if (editText != null) {
                editText.addTextChangedListener(textWatcher);
            }
        }
        // Only the email field is checked when it loses focus; the name field is only ever checked
        // for being non-empty.
        EditText emailEditText = emailLayout == null ? null : emailLayout.getEditText();
        if (emailEditText != null) {
            emailEditText.setOnFocusChangeListener(focusListener);
        }
        if (startPayButton != null) {
            startPayButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onDestroy() {
        // drop the pending KYC callback when the page goes away
        KycCallbackStore.instance.callback = null;
        super.onDestroy();
    }

    public final void setupTitleBar() {
        // Both views are used without null checks, so the layout must contain top_title and
        // back_ic.
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        ImageButton backIC = (AppCompatImageButton) findViewById(R.id.back_ic);
        topTitle.setText(R.string.KYC);
        // The back icon goes through onBackPressed, so it reports and fails the payment exactly
        // like the system back key.
        backIC.setOnClickListener(view -> onBackClicked(this, view));
    }

    public final TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every keystroke in either field recomputes whether submit is enabled.
            refreshSubmitState(KYCActivity.this);
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                EditText editText = emailLayout == null ? null : emailLayout.getEditText();
                // typing in the email field clears its error
                if (editText != null && currentFocus.getId() == editText.getId()) {
                    showEmailError(false);
                }
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The email is validated only when focus leaves the field, not while typing.
     */
    public final View.OnFocusChangeListener focusListener =
            (v, hasFocus) -> onEmailFocusChanged(this, v, hasFocus);

    public final View.OnClickListener clickListener = (view) -> onSubmitClicked(this, view);

    /**
     * The email is trimmed first. An empty field shows no error, while text such as " a@b " is
     * checked as "a@b", and the error is shown only if InputValidator rejects it.
     */
    public static final void onEmailFocusChanged(KYCActivity activity, View v, boolean hasFocus) {
        if (!hasFocus) {
            TextInputLayout emailLayout = activity.emailLayout;
            EditText editText = emailLayout != null ? emailLayout.getEditText() : null;
            Editable text = editText == null ? null : editText.getText();
            String email = kotlin.text.StringsKt.trim(String.valueOf(text)).toString();
            boolean isEmpty = email.length() == 0;
            if (isEmpty) {
                activity.showEmailError(false);
            } else if (!com.brilebex.paysdk.util.InputValidator.isValidEmail(email)) {
                activity.showEmailError(true);
            } else {
                activity.showEmailError(false);
            }
        }
    }

    /**
     * Only the two field lengths are logged, not their text; the values passed on are the trimmed
     * ones.
     */
    public static final void onSubmitClicked(KYCActivity activity, View view) {
        Logger.LogTag tag = KYCActivity.logger;
        StringBuilder builder = (new StringBuilder())
                .append("name length is ");
        TextInputLayout layout = activity.nameLayout;
        EditText editText = layout != null ? layout.getEditText() : null;
        builder = builder.append(editText != null ? editText.length() : 0)
                .append(" and email length is ");
        layout = activity.emailLayout;
        editText = layout != null ? layout.getEditText() : null;
        Logger.log(tag, builder.append(editText != null ? editText.length() : 0).toString());
        layout = activity.nameLayout;
        editText = layout != null ? layout.getEditText() : null;
        Editable nameEdit = editText != null ? editText.getText() : null;
        String name = kotlin.text.StringsKt.trim(String.valueOf(nameEdit)).toString();
        layout = activity.emailLayout;
        editText = layout != null ? layout.getEditText() : null;
        Editable emailEdit = editText != null ? editText.getText() : null;
        String email = kotlin.text.StringsKt.trim(String.valueOf(emailEdit)).toString();
        // With no pending callback the input is dropped, but the page still closes below.
        KycCallback callback = KycCallbackStore.instance.callback;
        if (callback != null) {
            DefaultKycCallback kyc = (DefaultKycCallback) callback;
            Logger.log(PayManager.LOG_TAG, "finish KYC input");
            // If activityRef no longer holds the paying activity, the payment fails with "act is
            // null" and nothing is saved or started.
            Activity payActivity = (Activity) kyc.activityRef.get();
            if (payActivity == null) {
                kyc.payHandler.onFailure("act is null");
            } else {
                PayReporter.reportKycSubmit(PaySdkRegistry.getContext().getApplicationContext(), kyc.order,
                        name, email, kyc.reportSource);
                // Each key is built from the order and a fixed suffix per field, and both values
                // are saved before the order is changed and payment starts.
                String nameKey = kyc.payHandler.buildCacheKey(kyc.order, "kyc_name_key");
                com.brilebex.paysdk.util.PreferenceStore.getInstance(PaySdkRegistry.getContext()).putString(nameKey, name);
                String emailKey = kyc.payHandler.buildCacheKey(kyc.order, "kyc_email_key");
                com.brilebex.paysdk.util.PreferenceStore.getInstance(PaySdkRegistry.getContext()).putString(emailKey,
                        email);
                // Nothing is validated here; submission of only valid input depends on the enabled
                // state set by updateSubmitButton.
                kyc.order.setUserName(name);
                kyc.order.setEmail(email);
                kyc.payHandler.startPay(kyc.payChannel, payActivity, kyc.order, kyc.payCallback);
            }
        }
        // The page closes in every case, after startPay has been called, so the onDestroy clear
        // comes after the payment is handed off.
        activity.finish();
    }

    public static final void onBackClicked(KYCActivity activity, View view) {
        activity.onBackPressed();
    }

    public static final void refreshSubmitState(KYCActivity activity) {
        activity.updateSubmitButton();
    }

    /**
     * The button is enabled only when the trimmed name is non-empty and the trimmed email is
     * non-empty and passes isValidEmail. For example, a name of "  " trims to empty and keeps it
     * disabled.
     */
    public final void updateSubmitButton() {
        EditText editText = nameLayout != null ? nameLayout.getEditText() : null;
        Editable text = editText != null ? editText.getText() : null;
        String name = kotlin.text.StringsKt.trim(String.valueOf(text)).toString();
        editText = emailLayout != null ? emailLayout.getEditText() : null;
        text = editText != null ? editText.getText() : null;
        String email = kotlin.text.StringsKt.trim(String.valueOf(text)).toString();
        if (startPayButton != null) {
            startPayButton.setEnabled(name.length() > 0 && email.length() > 0 && com.brilebex.paysdk.util.InputValidator
                    .isValidEmail(email));
        }
    }

    /**
     * true shows the invalid_email text on the layout; false turns error display off, which also
     * hides any earlier message.
     */
    public final void showEmailError(boolean error) {
        if (error) {
            TextInputLayout emailLayout = this.emailLayout;
            if (emailLayout != null) {
                emailLayout.setErrorEnabled(true);
                emailLayout.setError(
                        emailLayout.getResources().getString(R.string.invalid_email));
            }
        } else {
            TextInputLayout emailLayout = this.emailLayout;
            if (emailLayout != null) {
                emailLayout.setErrorEnabled(false);
            }
        }
    }

    /**
     * Has no members; the static companion field holds the single instance.
     */
    public static final class Companion {
    }
}
