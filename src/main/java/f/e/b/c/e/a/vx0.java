/*
 * Supplies a new wx0 on each get call, reading the context, nx0 and dp providers in that order and
 * passing their values straight to its constructor.
 */
package f.e.b.c.e.a;

import android.content.Context;

public final class vx0 implements ua2 {
    public final db2<Context> a;
    public final db2<nx0> b;
    public final db2<dp> c;

    public vx0(db2<Context> contextProvider, db2<nx0> nxProvider, db2<dp> dpProvider) {
        this.a = contextProvider;
        this.b = nxProvider;
        this.c = dpProvider;
    }

    @Override
    public final Object get() {
        Context context = this.a.get();
        nx0 nxValue = this.b.get();
        dp dpValue = this.c.get();
        return new wx0(context, nxValue, dpValue);
    }
}
