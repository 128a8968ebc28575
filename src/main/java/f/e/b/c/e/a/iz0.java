/*
 * Opens a response's "tab_url" in a Custom Tabs overlay. a(mj1) reads that key from the response's
 * u field and turns any failure into null. a(xj1, mj1) accepts only when the stored context is an
 * Activity, two static checks pass and the URL is non-empty. b(...) builds the CustomTabsIntent,
 * loads an lf0 through kg0, fills the overlay holder, calls d.d() and returns hu1.a of
 * provider.j(). This work runs inside a function given to hu1.a together with executor c.
 */
package f.e.b.c.e.a;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.ads.internal.overlay.zzb;
import com.google.android.gms.internal.ads.zzbbx;

import java.util.concurrent.Executor;

public final class iz0 implements zx0<jf0>
{
    public final Context a;
    public final kg0 b;
    public final Executor c;
    public final kj1 d;
    
    public iz0(Context context, Executor executor, kg0 overlayLoader, kj1 completionListener)
    {
        this.a = context;
        this.b = overlayLoader;
        this.c = executor;
        this.d = completionListener;
    }
    
    public static String a(mj1 response)
    {
        try
        {
            return response.u.getString("tab_url");
        }
        catch (Exception failure)
        {
            return null;
        }
    }
    
    @Override
    public final boolean a(xj1 request, mj1 response)
    {
        return a instanceof Activity
            && f.e.b.c.b.h.k_2.a()
            && a1.a(this.a)
            && !TextUtils.isEmpty(a(response));
    }
    
    @Override
    public final uu1<jf0> b(xj1 request, mj1 response)
    {
        // a(response) can return null, so the Uri stays null in that case instead of being parsed.
        String tabUrl = a(response);
        Uri this_url = tabUrl != null ? Uri.parse(tabUrl) : null;
        return hu1.a(hu1.a((Object) null), (rt1<Object, Object>) input -> {
            try
            {
                CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
                intent.intent.setData(this_url);
                zzb adOverlayInfo = new zzb(intent.intent);
                // overlayHolder goes into kz0 before it is filled, because the AdOverlayInfoParcel
                // placed into it on the next line needs provider.k(), which only exists once the
                // loader has run.
                op overlayHolder = new op<>();
                lf0 provider = this.b.a(new w40(request, response, null), new kf0(new kz0(overlayHolder)));
                overlayHolder.b(new AdOverlayInfoParcel(adOverlayInfo, null, provider.k(), null, new zzbbx(0, 0, false)));
                d.d();
                return hu1.a(provider.j());
            }
            catch (Throwable e)
            {
                // Logs the failure and rethrows the same Throwable.
                zo.b("Error in CustomTabsAdRenderer", e);
                throw e;
            }
        }, c);
    }
}
