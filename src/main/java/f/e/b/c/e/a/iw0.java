/*
 * Holds six db2 values and, each time get() runs, calls get() on all six and passes the results to
 * a new rv0. The static a(...) takes the same six arguments in the same order and simply returns a
 * new iw0, so the class can be created either way.
 */
package f.e.b.c.e.a;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.Executor;

public final class iw0 implements ua2
{
    public final db2<Context> a;
    public final db2<Executor> b;
    public final db2<mh> c;
    public final db2<kz> d;
    public final db2<jh> e;
    public final db2<HashMap<String, hw0>> f;
    
    public iw0(
        db2<Context> contextProvider,
        db2<Executor> executorProvider,
        db2<mh> mhProvider,
        db2<kz> trackerProvider,
        db2<jh> jhProvider,
        db2<HashMap<String, hw0>> rendererMapProvider)
    {
        this.a = contextProvider;
        this.b = executorProvider;
        this.c = mhProvider;
        this.d = trackerProvider;
        this.e = jhProvider;
        this.f = rendererMapProvider;
    }
    
    @Override
    public final Object get()
    {
        // A new rv0 is built on every call, and the arguments are passed in field order a to f.
        return new rv0(
            this.a.get(),
            this.b.get(),
            this.c.get(),
            this.d.get(),
            this.e.get(),
            this.f.get());
    }
    
    public static iw0 a(
        db2<Context> contextProvider,
        db2<Executor> executorProvider,
        db2<mh> mhProvider,
        db2<kz> trackerProvider,
        db2<jh> jhProvider,
        db2<HashMap<String, hw0>> rendererMapProvider)
    {
        return new iw0(
            contextProvider,
            executorProvider,
            mhProvider,
            trackerProvider,
            jhProvider,
            rendererMapProvider);
    }
}
