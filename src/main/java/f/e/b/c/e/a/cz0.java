/*
 * Provider that builds a new az0 on every get() from the current values of four providers. It
 * reads them in the order context, settings, config, executor and keeps no instance of its own.
 */
package f.e.b.c.e.a;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbbx;

import java.util.concurrent.Executor;

public final class cz0 implements ua2 {
    public final db2<Context> a;
    public final db2<zzbbx> b;
    public final db2<c30> c;
    public final db2<Executor> d;

    public cz0(db2<Context> contextProvider, db2<zzbbx> settingsProvider, db2<c30> configProvider,
               db2<Executor> executorProvider) {
        this.a = contextProvider;
        this.b = settingsProvider;
        this.c = configProvider;
        this.d = executorProvider;
    }

    @Override
    public final Object get() {
        Context context = a.get();
        zzbbx settings = b.get();
        c30 config = this.c.get();
        Executor executor = d.get();
        return new az0(context, settings, config, executor);
    }
}
