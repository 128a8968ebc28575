/*
 * Renders a native ad through c30 and an nd held in by0. b passes response fields, the wrapped
 * context and a gz0 callback into nd, while a asks adFactory for an e20, attaches it to adView and
 * returns its i(). adView must be set through setAdView before a runs, since a reads the field as
 * it stands.
 */
package app.ads.internal;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.internal.ads.zzdos;

import app.ads.internal.by0;
import app.ads.internal.c30;
import app.ads.internal.e20;
import app.ads.internal.gy0;
import app.ads.internal.gz0;
import app.ads.internal.i20;
import app.ads.internal.mj1;
import app.ads.internal.nd;
import app.ads.internal.tz0;
import app.ads.internal.w40;
import app.ads.internal.wb;
import app.ads.internal.xj1;

public final class NativeAdRenderer implements gy0 {
  public final c30 adFactory;
  public final Context context; public View adView;

  public NativeAdRenderer(Context context, c30 adFactory) {
    this.context = context;
    this.adFactory = adFactory;
  }

  @Override
  public final Object a(xj1 request, mj1 response, by0 adState) {
    // response.t.get(0) needs a non-empty t; the supplier reaches into adState.b only when
    // invoked, wrapping RemoteException in zzdos.
    e20 nativeAd = adFactory.a(
        new w40(request, response, adState.a),
        new i20(
            adView,
            null,
            () -> {
              try {
                return ((nd) adState.b).getVideoController();
              } catch (RemoteException e) {
                throw new zzdos(e);
              }
            },
            response.t.get(0)
        )
    );

    nativeAd.j().a(adView);
    ((tz0) adState.c).a((wb) nativeAd.g());
    return nativeAd.i();
  }

  @Override
  public final void b(xj1 request, mj1 response, by0 adState) throws zzdos {
    try {
      ((nd) adState.b).q(response.U);
      ((nd) adState.b).a(
          response.O,
          response.u.toString(),
          request.a.a.d,
          f.e.b.c.c.b.a(context),
          new gz0(this, adState, null),
          (wb) adState.c,
          request.a.a.e
      );
    } catch (RemoteException e) {
      throw new zzdos(e);
    }
  }

  /**
   * Static setter that returns its argument, so the caller can keep using the same view.
   */
  public static View setAdView(NativeAdRenderer renderer, View adView) {
    renderer.adView = adView;
    return adView;
  }
}
