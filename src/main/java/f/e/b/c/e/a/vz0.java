/*
 * Decides whether a config can be rendered and, if so, builds a jf0 asynchronously on executor e.
 * It creates a view through ko0, builds the ad with kg0 and wires the two together. It then chains
 * mo0.a on the view unless a flag skips that step.
 */
package f.e.b.c.e.a;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbbx;

import java.util.concurrent.Executor;

  public final class vz0 implements zx0<jf0> {
    public final Context a;
    public final ko0 b;
    public final Executor e;
    public final bk1 d;
    public final zzbbx f_3;
    public final kg0 c;

    public vz0(Context context, zzbbx versionInfo, bk1 signalsSource, Executor executor, kg0 loader, ko0 pipeline) {
      this.a = context;
      this.d = signalsSource;
      this.c = loader;
      this.e = executor;
      this.f_3 = versionInfo;
      this.b = pipeline;
    }

    @Override
    public final boolean a(xj1 settings, mj1 config) {
      pj1 info = config.r;
      // b dereferences config.r and r.a, so only configs that pass this check are safe to hand to
      // it.
      return info != null && info.a != null;
    }

    @Override
    public final uu1<jf0> b(xj1 settings, mj1 config) {
      bp0 recorder = new bp0();
      uu1 result = hu1.a(hu1.a((Object)null), (rt1<Object, Object>) ignored -> {
          ut view = this.b.a(d.e, config, settings.b.b, config.T);
          view.d(config.Q);
          recorder.a(a, view.getView());
          // holder goes into c01 before the ad exists and is filled by holder.b(ad) just below.
          op holder = new op<>();
          lf0 ad = c.a(new w40(settings, config, null), new kf0(new c01(a, f_3, holder, config, view, null), view));
          holder.b(ad);
          ad.d().a(new wz0(view), gp.f_3);
          ad.h().a(view, true);
          n_2<Boolean> flag = y.n3;
          uu1 next;
          // When the y.n3 flag is on and config.T is set, the chain resumes with an immediate null
          // instead of the mo0 step.
          if (ct2.e().a(flag).booleanValue() && config.T) {
            next = hu1.a((Object)null);
          } else {
            ad.h();
            pj1 info = config.r;
            next = mo0.a(view, info.b, info.a);
          }

          return hu1.a(next, new a01(this, view, config, ad), e);
      }, e);
      result.a(xz0.a(recorder), e);
      return result;
    }
  }
