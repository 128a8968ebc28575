/*
 * Supplies the fixed text "connect error" as one shared no-argument function for a lazily built
 * log message.
 */
package app.proxy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConnectErrorMessage extends Lambda implements Function0 {
    public static final ConnectErrorMessage INSTANCE = new ConnectErrorMessage();

    public final Object invoke() {
        return "connect error";
    }

    public ConnectErrorMessage() {
        super(0);
    }
}
