/*
 * Supplies the fixed text "create a new object" as one shared no-argument function for the small
 * buffer pool.
 */
package app.dns;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SmallBufferCreateMessage extends Lambda implements Function0 {

    public static final SmallBufferCreateMessage INSTANCE = new SmallBufferCreateMessage();

    public final Object invoke() {
        return "create a new object";
    }

    public SmallBufferCreateMessage() {
        super(0);
    }
}
