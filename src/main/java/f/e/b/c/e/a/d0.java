/*
 * Collects lists of non-empty string setting values. a() reads one g1 setting and then eleven s1
 * fields in a fixed order; b() reads c2.a alone.
 */
package f.e.b.c.e.a;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class d0 {
    public static List<String> a() {
        ArrayList<String> list = new ArrayList<>();
        a(list, g1.a("gad:dynamite_module:experiment_id", ""));
        a(list, s1.a);
        a(list, s1.b);
        a(list, s1.c);
        a(list, s1.d);
        a(list, s1.e);
        // s1.k is added before s1.f_3, so the list order differs from the field letter order.
        a(list, s1.k);
        a(list, s1.f_3);
        a(list, s1.g);
        a(list, s1.h);
        a(list, s1.i);
        a(list, s1.j);
        return list;
    }

    public static List<String> b() {
        ArrayList<String> list = new ArrayList<>();
        a(list, c2.a);
        return list;
    }

    // Adds the setting's value when it is not empty.
    public static void a(List<String> list, g1<String> setting) {
        // TextUtils.isEmpty is true for null and for a zero-length string, so both are left out of
        // the list.
        String value = setting.a();
        if (!TextUtils.isEmpty(value)) {
            list.add(value);
        }
    }
}
