/*
 * Supplies the fixed text "close socket error" as one shared no-argument function for a lazily
 * built log message.
 */
package app.proxy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CloseSocketErrorMessage extends Lambda implements Function0 {

    public static final CloseSocketErrorMessage INSTANCE = new CloseSocketErrorMessage();

    public final Object invoke() {
        return "close socket error";
    }

    public CloseSocketErrorMessage() {
        super(0);
    }
}
