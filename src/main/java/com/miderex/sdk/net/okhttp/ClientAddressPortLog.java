/*
 * Function0 log message for the four-argument InetAddress socket request; it formats only the
 * remote address and port, not the local binding.
 */
package com.miderex.sdk.net.okhttp;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.net.InetAddress;

public final class ClientAddressPortLog extends Lambda implements Function0 {
    public final InetAddress address;
    public final int port;

    public ClientAddressPortLog(InetAddress address, int port) {
        super(0);
        this.address = address;
        this.port = port;
    }

    @Override
    public final String invoke() {
        return "host=" + this.address.getHostName() + ", port=" + this.port;
    }
}
