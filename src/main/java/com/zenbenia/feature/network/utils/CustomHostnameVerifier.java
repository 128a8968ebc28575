/*
 * Hostname verifier that rejects a null hostname or session and otherwise returns the verdict of
 * the platform's default HttpsURLConnection verifier.
 */
package com.zenbenia.feature.network.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * https hostname verify
 */
public class CustomHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        if (s == null || sslSession == null) {
            return false;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
