/*
 * Static checks for the card form, plus helpers that mark a field and its title as in error
 * through the activated state and the title's text.
 */
package com.brilebex.paysdk.network;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

/**
 * The card form's checks: number (13 to 19 digits passing the Luhn check), expiry (a month of a
 * year not yet past) and CVV (3 or 4 digits), and the field titles that show an error.
 */
public final class CardInputValidator {

    public static void resetTitle(EditText input, TextView title, int titleRes) {
        title.setText(titleRes);
        title.setActivated(false);
        input.setActivated(false);
    }

    public static void showValidation(EditText input, String value, TextView title, int titleRes, int errRes, boolean valid) {
        // An empty field is never flagged, so clearing a field restores its title even though the
        // field is not valid.
        boolean error = !TextUtils.isEmpty(value) && !valid;
        title.setText(error ? errRes : titleRes);
        title.setActivated(error);
        input.setActivated(error);
    }

    public static boolean isValidCardNumber(String number) {
        // The regex also rejects spaces and dashes, so callers must strip them first.
        if (number == null || !number.matches("\\d{13,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            // Every second digit from the right is doubled, with 9 subtracted when the result is
            // over 9. For 4222222222222 the sum is 6×2 + 6×4 + 4 = 40, which passes.
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /**
     * The year is the four-digit one the expiry field gives (its two digits in pay_card_year).
     */
    public static boolean isValidExpiry(String month, String year) {
        if (month == null || year == null || !month.matches("\\d{2}") || !year.matches("\\d{4}")) return false;
        int m = Integer.parseInt(month);
        int y = Integer.parseInt(year);
        if (m < 1 || m > 12) return false;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        // MONTH counts from zero, hence the + 1. The current month itself still passes, and months
        // 00 and 13 were already refused above.
        return y > thisYear || (y == thisYear && m >= now.get(Calendar.MONTH) + 1);
    }

    public static boolean isValidCvv(String cvv) {
        return cvv != null && cvv.matches("\\d{3,4}");
    }
}
