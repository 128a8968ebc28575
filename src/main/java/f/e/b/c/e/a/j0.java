/*
 * Abstract function of two strings, where the first may be null, with three shared implementations
 * held in a, b and c.
 */
package f.e.b.c.e.a;

import androidx.annotation.Nullable;

public abstract class j0
{
    public static final j0 a             = new i0();
    public static final j0 b             = new l0();
    public static final j0 c             = new k0();
    
    public abstract String a(@Nullable String name1, String name2);
}
