/*
 * Function0 log message for the two-argument host-name socket request, producing "host=…, port=…"
 * when invoked.
 */
package com.miderex.sdk.net.okhttp;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HostPortLog extends Lambda implements Function0 {
    public final String host;
    public final int port;

    public HostPortLog(String host, int port) {
        super(0);
        this.host = host;
        this.port = port;
    }

    @Override
    public final String invoke() {
        return "host=" + this.host + ", port=" + this.port;
    }
}
