/*
 * Edit field that groups card-number input into blocks of four separated by "-" as the user types.
 * In its TextWatcher, onTextChanged picks the caret target in cursorPosition and handles a
 * backspace that removed only a hyphen. afterTextChanged then reformats through formatNumber,
 * caches the result in formattedText, writes it back, places the caret and passes the formatted
 * text to the NumberTextListener.
 */
package com.brilebex.paysdk.pay.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import java.util.Objects;

public class CardNumberEditView extends AppCompatEditText {
    public CardNumberEditView(Context context) {
        super(context);
        addTextWatcher();
    }

    public CardNumberEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextWatcher();
    }

    public CardNumberEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextWatcher();
    }

    /**
     * Last output of formatNumber; the deletion branch compares its digits with the current text
     * to detect a removed hyphen.
     */
    public String formattedText;
    public int cursorPosition;

    public interface NumberTextListener{
        void onTextUpdated(String newText);
    }

    /**
     * Returns the text without hyphens, or "" when the editable is null.
     */
    public String getTextTrim(){
        Editable editable = getText();
        if(editable!=null){
            return editable.toString().replaceAll("-","");
        }
        return "";
    }

    public final void addTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A replacement starting at 0 with the caret still at 0 is skipped, leaving
                // cursorPosition unchanged.
                if (start == 0 && count > 1) {
                    if (getSelectionStart() == 0) {
                        return;
                    }
                }
                String ori = getTextTrim();
                if (TextUtils.isEmpty(ori)) return;
                if (before > 0 && count == 0) {
                    cursorPosition = start;
                    if (TextUtils.isEmpty(formattedText)) {
                        return;
                    }
                    // only a separator was deleted: remove the digit before it too
                    String ff = formattedText.replaceAll("-", "");
                    // With formattedText "1234-5", deleting the hyphen leaves "12345". Index 3 is
                    // then removed to give "123-5", which reformats to "1235".
                    if (Objects.equals(ori, ff)) {
                        StringBuilder sb = new StringBuilder(formattedText);
                        sb.deleteCharAt(start - 1);
                        cursorPosition = start - 1;
                        setText(sb.toString());
                    }
                } else {
                    // Every fifth position of the formatted text holds a hyphen. Typing "5" after
                    // "1234" ends at index 5, so the caret goes to 6, after "1234-5".
                    int i = start + count;
                    if (i % 5 == 0) {
                        cursorPosition = i + 1;
                    } else {
                        cursorPosition = i;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(getText() ==null){
                    return;
                }
                String ori =  getText().toString();
                if (TextUtils.isEmpty(ori)) {
                    if (textChangeListener != null) {
                        textChangeListener.onTextUpdated("");
                    }
                    return;
                }
                String ff = formatNumber(CardNumberEditView.this,ori);
                formattedText = ff;
                // setText re-enters the watcher; the second pass finds the text already formatted
                // and stops.
                if (!ff.equals(ori)) {
                    setText(ff);
                    setSelection(Math.min(cursorPosition, ff.length()));
                }
                if (textChangeListener != null) {
                    textChangeListener.onTextUpdated(ff);
                }
            }
        });
    }

    public NumberTextListener textChangeListener;

    public void setTextChangeListener(NumberTextListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    // Groups the digits in fours separated by "-".
    public static String formatNumber(@NonNull CardNumberEditView instance, @NonNull String inputString) {
        // No length limit and no digit check. No hyphen follows the last character, so "12345678"
        // becomes "1234-5678" without a trailing "-".
        if (TextUtils.isEmpty(inputString)) return "";
        String inputed = inputString.replaceAll("-", "");
        if (TextUtils.isEmpty(inputed)) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= inputed.length(); i++) {
            int reminder = i % 4;
            if (reminder == 0 && i != inputed.length()) {
                sb.append(inputed.charAt(i - 1));
                sb.append("-");
            } else {
                sb.append(inputed.charAt(i - 1));
            }
        }
        return sb.toString();
    }
}
