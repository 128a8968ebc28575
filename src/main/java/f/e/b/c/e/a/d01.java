/*
 * Handles a request, a response and a by0 holder in two steps. a() builds an lf0 component through
 * the kg0 from a w40 and from a kf0 over a g01 of the holder. It then registers an sz on the
 * holder's b via component.a() with executor d, passes component.f() to the holder's c, and
 * returns component.j(). b() invokes the holder's rk1 with the context, a request value, the
 * response JSON text and the holder's c.
 */
package f.e.b.c.e.a;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbbx;
import com.google.android.gms.internal.ads.zzdos;

import java.util.concurrent.Executor;

public final class d01 implements gy0 {
    public final Context a;
    public final zzbbx c;
    public final kg0 b;
    public final Executor d;

    public d01(Context context, zzbbx settings, kg0 factory, Executor executor) {
        this.a = context;
        this.c = settings;
        this.b = factory;
        this.d = executor;
    }

    @Override
    public final Object a(xj1 request, mj1 response, by0 holder) {
        lf0 component = b.a(new w40(request, response, holder.a), new kf0(new g01(holder)));
        component.a().a(new sz((rk1) holder.b), d);
        ((tz0) holder.c).a((wb) component.f());
        return component.j();
    }

    @Override
    public final void b(xj1 request, mj1 response, by0 holder) throws zzdos {
        // When c.c is below 4100000, the call omits wn.a(response.r); for example, 4099999 takes
        // this shorter form and 4100000 the longer one.
        if (c.c < 4100000) {
            ((rk1) holder.b).a(a, request.a.a.d, response.u.toString(), (wb) holder.c);
            return;
        }
        ((rk1) holder.b).a(a, request.a.a.d, response.u.toString(), wn.a(response.r), (wb) holder.c);
    }
}
