/*
 * e1 implementation whose two methods ignore every argument and both return hu1.a(null).
 */
package f.e.b.c.e.a;

import android.content.Context;
import android.view.MotionEvent;

public final class d1 implements e1 {
    @Override
    public final uu1<String> a(Context context, String text) {
        return hu1.a(null);
    }

    @Override
    public final uu1<String> a(Context context, String text, MotionEvent event, MotionEvent otherEvent) {
        return hu1.a(null);
    }
}
