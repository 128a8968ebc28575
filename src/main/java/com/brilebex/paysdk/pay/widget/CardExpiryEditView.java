/*
 * Edit field that keeps expiry input in the form "MM/YY" as the user types. Its TextWatcher works
 * in two steps. First, onTextChanged records where the caret should land and handles a backspace
 * that removed only the slash. Then afterTextChanged reformats the whole text with formatExpiry,
 * caches it, writes it back and moves the caret. getMonth() and getYear() read the two halves, and
 * a listener set with setTextChangeListener gets the formatted text after each change.
 */
package com.brilebex.paysdk.pay.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.brilebex.paysdk.R;

public class CardExpiryEditView extends AppCompatEditText {
    public CardExpiryEditView(Context context) {
        super(context);
        addTextWatcher();
    }

    public CardExpiryEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextWatcher();
    }

    public CardExpiryEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextWatcher();
    }

    /**
     * Caret target computed in onTextChanged and applied by afterTextChanged, clamped to the text
     * length.
     */
    public int cursorPosition;

    /**
     * Last output of formatExpiry; the deletion branch compares its characters with the current
     * text to detect a removed slash.
     */
    public String formattedText;

    public interface ExpiryTextListener{
        void onTextUpdated(String newText);
    }

    /**
     * Returns the text with every slash removed, or null when the editable is null.
     */
    public String getTextInterval(){
        if(getText()!=null){
            return getText().toString().replaceAll("/","");
        }
        return null;
    }

    /**
     * Java's split drops trailing empty strings, so "12/" gives ["12"] and both getters below
     * return null until a year character is typed.
     */
    private String[] getTextWithoutInterval(){
        if(getText()!=null){
            String text = getText().toString();
            if (TextUtils.isEmpty(text)) return null;
            return  text.split("/");
        }
        return null;
    }

    public String getMonth(){
        String[] splitStr = getTextWithoutInterval();
        if(splitStr !=null && splitStr.length>1 && splitStr[0]!=null && splitStr[0].length()==2){
            return splitStr[0];
        }
        return null;
    }

    /**
     * The two-character year is passed as the format argument of the pay_card_year resource; for
     * "12/34" that argument is "34".
     */
    public String getYear(){
        String[] splitStr = getTextWithoutInterval();
        if(splitStr !=null && splitStr.length>1 && splitStr[1]!=null && splitStr[1].length()==2){
            return getResources().getString(R.string.pay_card_year,splitStr[1]);
        }
        return null;
    }

    public final void addTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A replacement starting at 0 with the caret still at 0 is skipped, leaving
                // cursorPosition as it was.
                if (start == 0 && count > 1) {
                    if (getSelectionStart() == 0) {
                        return;
                    }
                }
                String ori = getTextInterval();
                if (TextUtils.isEmpty(ori)) return;
                // Pure deletion. If the remaining characters equal those of formattedText, only
                // the slash went away, so the character before it is removed too. Backspacing
                // "12/" leaves "12", then "1/" is set, which reformats to "1".
                if (before > 0 && count == 0) {
                    cursorPosition = start;
                    if (TextUtils.isEmpty(formattedText)) {
                        return;
                    }
                    String ff = formattedText.replaceAll("/", "");
                    if (ori.equals(ff)) {
                        StringBuilder sb = new StringBuilder(formattedText);
                        sb.deleteCharAt(start - 1);
                        cursorPosition = start - 1;
                        setText(sb.toString());
                    }
                } else {
                    // Insertion puts the caret after the new text, one step further when that
                    // index is even so it passes the slash the formatter adds. Typing "2" after
                    // "1" gives i = 2 and caret 3, after "12/".
                    int i = start + count;
                    if (i % 2 == 0) {
                        cursorPosition = i + 1;
                    } else {
                        cursorPosition = i;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String ori = "";
                if (getText() != null) {
                    ori = getText().toString();
                }
                // An empty field reports "" to the listener and skips formatting.
                if (TextUtils.isEmpty(ori)) {
                    if (textChangeListener != null) {
                        textChangeListener.onTextUpdated("");
                    }
                    return;
                }
                String ff = formatExpiry(CardExpiryEditView.this,ori);
                formattedText = ff;
                // setText re-enters this watcher; on the second pass the text already equals its
                // formatted form, which stops the loop.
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
    public ExpiryTextListener textChangeListener;

    public void setTextChangeListener(ExpiryTextListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    // Inserts "/" after every second character and keeps at most "MM/YY".
    public static String formatExpiry(@NonNull CardExpiryEditView instance,@NonNull String inputString) {
        // Any characters are kept, not only digits. "1234" builds "12/34/", which is cut to
        // "12/34", while "12" gives "12/" with a trailing slash.
        if (TextUtils.isEmpty(inputString)) return "";
        String inputed = inputString.replaceAll("/", "");
        if (TextUtils.isEmpty(inputed)) return "";

        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= inputed.length(); i++) {
            int reminder = i % 2;
            if (reminder == 0) {
                sb.append(inputed.charAt(i - 1));
                sb.append("/");
            } else {
                sb.append(inputed.charAt(i - 1));
            }
        }
        String result;
        if (sb.length() > 5) {
            result = sb.substring(0, 5);
        } else {
            result = sb.toString();
        }
        return result;
    }
}
