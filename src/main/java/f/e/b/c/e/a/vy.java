/*
 * Supplies a new pn built from the context provider on every get, running it through ab2.a with
 * the non-null message before returning it.
 */
package f.e.b.c.e.a;

import android.content.Context;

public final class vy implements ua2 {
    public final db2<Context> a;

    public vy(db2<Context> contextProvider) {
        this.a = contextProvider;
    }

    @Override
    public final Object get() {
        Context context = this.a.get();
        pn value = new pn(context);
        ab2.a(value, "Cannot return null from a non-@Nullable @Provides method");
        return (pn)value;
    }
}
