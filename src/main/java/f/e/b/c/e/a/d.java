/*
 * Adapts a zzvp callback into a g_2 built from the parcel's b, c and d fields, and passes it to
 * the wrapped p_2 listener.
 */
package f.e.b.c.e.a;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.ads.zzvp;

public final class d extends cv2 {
    @Nullable
    public final f.e.b.c.a.p_2 a;

    public d(@Nullable f.e.b.c.a.p_2 listener) {
        this.a = listener;
    }

    @Override
    public final void a(zzvp parcel) {
        // With no listener, the parcel is dropped without conversion.
        if (a != null) {
            f.e.b.c.a.g_2 converted = f.e.b.c.a.g_2.a(parcel.b, parcel.c, parcel.d);
            a.a(converted);
        }
    }
}
