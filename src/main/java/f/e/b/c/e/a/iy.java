/*
 * Collects a j70 and an i61 through chained a(...) setters. Each setter passes its argument to
 * ab2.a, stores it and returns this. a() then passes each stored module and its class to ab2.a and
 * builds an hy from the component, both modules, and new j50, ds0 and gl1 objects. The tc0 setter
 * only checks its argument.
 */
package f.e.b.c.e.a;

public final class iy implements r51
{
    public j70 a;
    
    public i61 b;
    
    public final fx c;
    
    public iy(fx component)
    {
        this.c = component;
    }
    
    public iy(fx component, ex accessMarker)
    {
        this(component);
    }
    
    @Override
    public final r51 a(i61 module)
    {
        ab2.a(module);
        this.b = module;
        return this;
    }
    
    @Override
    public final r51 a(j70 module)
    {
        ab2.a(module);
        this.a = module;
        return this;
    }
    
    @Deprecated
    @Override
    public final r51 a(tc0 module)
    {
        ab2.a(module);
        return this;
    }
    
    @Override
    public final s51 a()
    {
        ab2.a(this.a, j70.class);
        ab2.a(this.b, i61.class);
        return
            new hy(
                this.c,
                this.b,
                new j50(),
                new ds0(),
                this.a,
                new gl1(),
                null,
                null,
                null
            );
    }
}
