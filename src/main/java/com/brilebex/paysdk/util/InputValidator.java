/*
 * Checks an address against Android's stock email-address pattern; null returns false.
 */
package com.brilebex.paysdk.util;

import android.util.Patterns;

public final class InputValidator {

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
