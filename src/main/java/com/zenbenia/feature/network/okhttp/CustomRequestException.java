package com.zenbenia.feature.network.okhttp;

import bkcr.bkcy;

public class CustomRequestException extends Exception {

    /**
     * The request argument is accepted but not kept. Only the message is stored, and the code is
     * dropped too.
     */
    public CustomRequestException(bkcy request, int code, String message) {
        this(code, message);
    }

    public CustomRequestException(int code, String message) {
        super(message);
    }
}
