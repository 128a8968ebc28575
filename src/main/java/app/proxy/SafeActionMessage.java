/*
 * Supplies the fixed text "safe action" as one shared no-argument message function.
 */
package app.proxy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SafeActionMessage extends Lambda implements Function0 {

    public static final SafeActionMessage INSTANCE = new SafeActionMessage();

    public final Object invoke() {
        return "safe action";
    }

    public SafeActionMessage() {
        super(0);
    }
}
