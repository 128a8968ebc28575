/*
 * Supplies the fixed text " dnsguard starting return", leading space included, as one shared
 * no-argument message function.
 */
package app.proxy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DnsGuardStartMessage extends Lambda implements Function0 {

    public static final DnsGuardStartMessage INSTANCE = new DnsGuardStartMessage();

    public final Object invoke() {
        return " dnsguard starting return";
    }

    public DnsGuardStartMessage() {
        super(0);
    }
}
