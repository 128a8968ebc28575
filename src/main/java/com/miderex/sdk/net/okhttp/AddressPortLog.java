/*
 * Function0 passed to LogUtils.d that builds a "host=…, port=…" string only when invoked;
 * getHostName may do a reverse name lookup at that time.
 */
package com.miderex.sdk.net.okhttp;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.net.InetAddress;

public final class AddressPortLog extends Lambda implements Function0 {
    public final InetAddress address;
    public final int port;

    public AddressPortLog(InetAddress address, int port) {
        super(0);
        this.address = address;
        this.port = port;
    }

    @Override
    public final String invoke() {
        return "host=" + this.address.getHostName() + ", port=" + this.port;
    }
}
