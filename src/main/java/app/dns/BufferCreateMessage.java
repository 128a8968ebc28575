/*
 * Supplies the fixed text "create a new object" as one shared no-argument function, for places
 * that take a lazily built message.
 */
package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BufferCreateMessage extends Lambda implements Function0 {

    public static final BufferCreateMessage INSTANCE = new BufferCreateMessage();

    public final Object invoke() {
        return "create a new object";
    }

    public BufferCreateMessage() {
        super(0);
    }

}
