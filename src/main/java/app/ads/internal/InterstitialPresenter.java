/*
 * Implements rg0.a by calling a(show) and then g() on the rk1 held in adState.b, turning a zzdos
 * failure into zzccl.
 */
package app.ads.internal;

import android.content.Context;

import com.google.android.gms.internal.ads.zzccl;
import com.google.android.gms.internal.ads.zzdos;

import app.ads.internal.by0;
import app.ads.internal.rg0;
import app.ads.internal.rk1;
import app.ads.internal.zo;

public final class InterstitialPresenter implements rg0 {
  public final by0 adState;
  public InterstitialPresenter(by0 adState) {
    this.adState = adState;
  }

  @Override
  public final void a(boolean show, Context context) throws zzccl {
    by0 state = adState;
    try {
      ((rk1) state.b).a(show);
      ((rk1) state.b).g();
    } catch (zzdos e) {
      zo.c("Cannot show interstitial.");
      // Logs first, then rethrows with the zzdos's cause rather than the zzdos itself.
      throw new zzccl(e.getCause());
    }
  }
}
