/*
 * jw1 implementation that reports vv1 as its class and wraps each hw1 value in a new fy1.
 */
package f.e.b.c.e.a;

public final class cy1 implements jw1 {
    @Override
    public final Class<vv1> a() {
        return vv1.class;
    }

    @Override
    public final Object a(hw1 value) {
        return new fy1(value);
    }
}
