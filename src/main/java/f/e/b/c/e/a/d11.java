/*
 * Produces an f20 result by assembling a component per request. a() fills the j70.a builder with
 * the request's params and bundle, then hands it, along with the stored d, c, e, f and g pieces,
 * to a fresh b30 from a.h(). It returns e().a().b() of that builder.
 */
package f.e.b.c.e.a;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public final class d11 extends e11<f20> {
    public final hw a;
    public final j70.a b;
    public final o31 c;
    public final tc0 d;
    public final bh0 e;
    public final ha0 f;
    public final ViewGroup g;

    public d11(hw component, j70.a builder, o31 adSizeInfo, tc0 contentInfo, bh0 helper, ha0 holder,
               @Nullable ViewGroup container) {
        a = component;
        this.b = builder;
        this.c = adSizeInfo;
        this.d = contentInfo;
        this.e = helper;
        f = holder;
        this.g = container;
    }

    @Override
    public final uu1<f20> a(bk1 params, Bundle bundle) {
        b30 componentBuilder = a.h();
        // The j70.a builder is a field reused across calls, so each call overwrites the params and
        // bundle set by the previous one before building from it.
        j70.a moduleBuilder = this.b;
        moduleBuilder.a(params);
        moduleBuilder.a(bundle);
        componentBuilder.c(moduleBuilder.a());
        componentBuilder.a(d);
        componentBuilder.b(c);
        componentBuilder.a(e);
        componentBuilder.a(new y30(f));
        // g may be null and is wrapped in a20 as it stands.
        componentBuilder.a(new a20(g));
        return componentBuilder.e().a().b();
    }
}
