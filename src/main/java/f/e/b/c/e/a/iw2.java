/*
 * Every f3 override here does nothing. h(String) returns null for any input, and t, destroy and
 * each a, c, e and g method return at once. The class declares no fields, so there is no state for
 * them to change.
 */
package f.e.b.c.e.a;

public final class iw2 extends f3
{
    @Override
    public final f.e.b.c.c.a h(String s)
    {
        return null;
    }

    @Override
    public final synchronized void t(f.e.b.c.c.a wrapper)
    {
    }

    @Override
    public final void destroy()
    {
    }

    @Override
    public final void a(x2 listener)
    {
    }

    @Override
    public final void c(f.e.b.c.c.a wrapper)
    {
    }

    @Override
    public final void e(f.e.b.c.c.a wrapper)
    {
    }

    @Override
    public final void g(f.e.b.c.c.a wrapper)
    {
    }

    @Override
    public final void a(f.e.b.c.c.a wrapper, int i)
    {
    }

    @Override
    public final void a(String name, f.e.b.c.c.a wrapper)
    {
    }
}
