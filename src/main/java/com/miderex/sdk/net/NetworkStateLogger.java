/*
 * Supplies the log message for the initial connectivity check, producing "network=true" or
 * "network=false" from the captured flag when invoked.
 */
package com.miderex.sdk.net;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NetworkStateLogger extends Lambda implements Function0 {
    public final boolean connected;

    @Override
    public Object invoke() {
        return "network=" + connected;
    }

    public NetworkStateLogger(boolean connected) {
        super(0);
        this.connected = connected;
    }
}
