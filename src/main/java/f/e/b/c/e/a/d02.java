/*
 * At class load, assigns case numbers 1 to 7 to seven u52.e_2 constants in a static table.
 */
package f.e.b.c.e.a;

// Maps the u52.e_2 constants to switch indices.
public final class d02 {
    /**
     * One slot per entry of u52.e_2.a(); constant k goes to a[k - 1], so constant 1 lands in a[0],
     * and unset slots remain 0.
     */
    public static final int[] a = new int[u52.e_2.a().length];

    static {
        // A NoSuchFieldError on one constant is caught locally, leaving the remaining stores
        // unaffected.
        try {
            a[u52.e_2.d - 1] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            a[u52.e_2.e - 1] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            a[u52.e_2.c - 1] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            a[u52.e_2.f - 1] = 4;
        } catch (NoSuchFieldError ignored) {}
        try {
            a[u52.e_2.g - 1] = 5;
        } catch (NoSuchFieldError ignored) {}
        try {
            a[u52.e_2.a - 1] = 6;
        } catch (NoSuchFieldError ignored) {}
        try {
            a[u52.e_2.b - 1] = 7;
        } catch (NoSuchFieldError ignored) {}
    }
}
