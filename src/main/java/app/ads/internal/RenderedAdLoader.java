/*
 * Loads a rendered ad: a(...) accepts a response only when its r and r.a are set, and b(...) does
 * the work in a function chained on executor. That function builds a view through adConfig, wraps
 * it in an l10 from factory, waits on mo0.a for display unless the basic path applies, and
 * finishes through jy0. A bp0 registered with the view is handed to hy0.a as a listener on the
 * returned future.
 */
package app.ads.internal;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbbx;

import app.ads.internal.bk1;
import app.ads.internal.bp0;
import app.ads.internal.ct2;
import app.ads.internal.gp;
import app.ads.internal.hk1;
import app.ads.internal.hu1;
import app.ads.internal.hy0;
import app.ads.internal.jy0;
import app.ads.internal.kf0;
import app.ads.internal.ko0;
import app.ads.internal.ky0;
import app.ads.internal.l10;
import app.ads.internal.ly0;
import app.ads.internal.mj1;
import app.ads.internal.mo0;
import app.ads.internal.n_2;
import app.ads.internal.op;
import app.ads.internal.p10;
import app.ads.internal.pj1;
import app.ads.internal.q10;
import app.ads.internal.rt1;
import app.ads.internal.ut;
import app.ads.internal.uu1;
import app.ads.internal.w10;
import app.ads.internal.w40;
import app.ads.internal.xj1;
import app.ads.internal.y;
import app.ads.internal.zx0;

import java.util.concurrent.Executor;

public final class RenderedAdLoader implements zx0<w10> {
    public final q10 factory;
    public final ko0 adConfig;
    public final bk1 adMetadata;
    public final zzbbx adBridge;
    public final Context context; public final Executor executor;

    public RenderedAdLoader(q10 factory, Context context, Executor executor,
                           ko0 config, bk1 metadata, zzbbx bridge) {
        this.context = context;
        this.factory = factory;
        this.executor = executor;
        this.adConfig = config;
        this.adMetadata = metadata;
        this.adBridge = bridge;
    }

    @Override
    public final boolean a(xj1 request, mj1 response) {
        // Acts as the gate for b: the non-basic branch of b reads response.r.a and response.r.b,
        // so b expects a to have returned true first.
        pj1 params = response.r;
        return params != null && params.a != null;
    }

    @Override
    public final uu1<w10> b(xj1 request, mj1 response) {
        bp0 disposable = new bp0();
        // The rt1 body runs as a step chained onto hu1.a(null) with executor, and the returned uu1
        // is what callers of b receive.
        final uu1<w10> future = hu1.a(hu1.a((Object) null), new rt1<Object, w10>() {
            @Override
            public final uu1<w10> a(Object input) {
                hk1.a(context, response.t);
                ut view = adConfig.a(adMetadata.e, response, request.b.b, response.T);
                view.d(response.Q);

                disposable.a(context, view.getView());
                op<l10> resultFuture = new op<>();

                l10 adFormat = factory.a(
                        new w40(request, response, null),
                        new kf0(new ly0(context, adBridge, resultFuture, response, view, adMetadata), view),
                        new p10(view.getView(), view, response.V, response.Z, response.J)
                );

                adFormat.i().a(view, false);
                // Completes the op already handed to ly0, but only after adFormat exists and
                // i().a(view, false) has run.
                resultFuture.b(adFormat);
                adFormat.d().a(new ky0(view), gp.f_3);

                n_2<Boolean> displayMode = y.n3;
                // Both conditions must hold: with the n3 flag on and response.T true, hu1.a(null)
                // replaces the display step; with response.T false, mo0.a runs even when the flag
                // is on.
                boolean useBasicDisplay = ct2.e().a(displayMode) && response.T;

                uu1 displayFuture;
                if (useBasicDisplay) {
                    displayFuture = hu1.a((Object) null);
                } else {
                    adFormat.i();
                    pj1 params = response.r;
                    displayFuture = mo0.a(view, params.b, params.a);
                }

                return hu1.a(displayFuture,
                        new jy0(RenderedAdLoader.this, view, response, adFormat),
                        executor);
            }
        }, executor);

        // Registers hy0.a(disposable) on the outer future through a(..., executor), after the
        // chain has been set up.
        future.a(hy0.a(disposable), executor);
        return future;
    }
}
