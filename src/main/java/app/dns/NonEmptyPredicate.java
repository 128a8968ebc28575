/*
 * Predicate that is true for a non-empty string; the hosts parser uses it to drop the empty tokens
 * produced by runs of spaces or tabs.
 */
package app.dns;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NonEmptyPredicate extends Lambda implements Function1 {

    @Override
    public Object invoke(Object it) {
        String text = (String) it;
        return text.length() > 0;
    }

    public static final NonEmptyPredicate INSTANCE = new NonEmptyPredicate();

    public NonEmptyPredicate() {
        super(1);
    }
}
