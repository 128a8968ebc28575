/*
 * Holds one fz created at class load, and a() returns that same instance every time.
 */
package f.e.b.c.e.a;

public final class iz
{
    public static final fz a = new fz();
    
    public static fz a()
    {
        return a;
    }
}
