/*
 * Creates an empty insertion-ordered set with initial capacity 1, used as the factory when a
 * hostname has no address set yet.
 */
package app.dns;

import java.util.LinkedHashSet;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LinkedSetFactory extends Lambda implements Function0 {
    @Override
    public Object invoke() {
        return new LinkedHashSet<>(1);
    }

    public static final LinkedSetFactory INSTANCE = new LinkedSetFactory();

    public LinkedSetFactory() {
        super(0);
    }
}
