/*
 * Handler that runs a new c00 over itself through the execute of yz.a(a), but only when yz.a(a,
 * map) accepts the map; the source argument is unused.
 */
package f.e.b.c.e.a;

import java.util.Map;

public final class d00 implements m6<Object> {
    public final yz a;

    public d00(yz owner) {
        a = owner;
    }

    @Override
    public final void a(Object source, Map<String, String> map) {
        if (!yz.a(a, map)) {
            return;
        }
        yz.a(a).execute(new c00(this));
    }
}
