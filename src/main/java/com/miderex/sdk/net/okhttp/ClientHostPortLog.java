/*
 * Function0 log message for the four-argument host-name socket request, giving "host=…, port=…"
 * for the remote end only.
 */
package com.miderex.sdk.net.okhttp;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClientHostPortLog extends Lambda implements Function0 {
    public final String host;
    public final int port;

    public ClientHostPortLog(String host, int port) {
        super(0);
        this.host = host;
        this.port = port;
    }

    @Override
    public final String invoke() {
        return "host=" + this.host + ", port=" + this.port;
    }
}
