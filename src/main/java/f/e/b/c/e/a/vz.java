/*
 * Reacts to each zzva event by building a request from the stored xj1 settings and the nj1 read at
 * construction, then handing that request to the mo1 sender.
 */
package f.e.b.c.e.a;

import com.google.android.gms.internal.ads.zzva;

public final class vz implements d80 {
  public final xj1 b;
  public final ko1 c;
  public final mo1 d;
  public final nj1 a;

    public vz(xj1 requestSettings, mo1 sender, ko1 requestFactory) {
        this.b = requestSettings;
        this.d = sender;
        this.c = requestFactory;
        // Reads through b, so b must be assigned before this line.
        this.a = this.b.b.b;
        }

    @Override
    public final void a(zzva event) {
        d.a(c.a(b, null, a.a));
        }

}
