/*
 * Checked exception whose message reaches Exception; the three-argument form delegates to the
 * two-argument one.
 */
package com.zenbenia.feature.network.okhttp;

import okhttp3.Request;

public class CustomRequestException extends Exception {

    public CustomRequestException(Request request, int code, String message) {
        this(code, message);
    }

    public CustomRequestException(int code, String message) {
        super(message);
    }
}
