/*
 * Supplies the fixed text "crash" as one shared no-argument message function.
 */
package app.proxy;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CrashMessage extends Lambda implements Function0 {

    public static final CrashMessage INSTANCE = new CrashMessage();

    public final Object invoke() {
        return "crash";
    }

    public CrashMessage() {
        super(0);
    }
}
