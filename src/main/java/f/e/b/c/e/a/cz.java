/*
 * Holds one zy created at class load; a() returns that same instance on every call.
 */
package f.e.b.c.e.a;

public final class cz {
    public static final zy a = new zy();

    public static zy a() {
        return a;
    }
}
