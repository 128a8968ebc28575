/*
 * Tracks one zzvr entry per response key, response.v, in a synchronized list that keeps insertion
 * order and a synchronized map for lookup. a(mj1) registers an entry, and a(mj1, long, zzva) fills
 * it later.
 */
package f.e.b.c.e.a;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.ads.zzva;
import com.google.android.gms.internal.ads.zzvr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public final class cy0 {
    /**
     * Set only by the first fill of a known key; until then b() hands s70 a null response.
     */
    public mj1 c = null;
    public final Map<String, zzvr> b = Collections.synchronizedMap(new HashMap<>());
    public final List<zzvr> a = Collections.synchronizedList(new ArrayList<>());

    public final void a(mj1 response) {
        String key = response.v;
        // A repeated key is ignored, so the entry stays as first registered.
        if (b.containsKey(key)) {
            return;
        }
        Bundle bundle = new Bundle();
        Iterator<String> iterator = response.u.keys();
        while (iterator.hasNext()) {
            String name = iterator.next();
            try {
                // Every JSON value of response.u is stored as a string; a new entry starts with 0
                // and null until filled.
                bundle.putString(name, response.u.getString(name));
            } catch (JSONException ignored) {
                // Values that cannot be read are skipped.
            }
        }
        zzvr entry = new zzvr(response.D, 0L, null, bundle);
        a.add(entry);
        b.put(key, entry);
    }

    public final s70 b() {
        return new s70(c, "", this);
    }

    public final void a(mj1 response, long value, @Nullable zzva details) {
        String key = response.v;
        // Keys never registered here are ignored.
        if (!this.b.containsKey(key)) {
            return;
        }
        if (this.c == null) {
            this.c = response;
        }
        zzvr entry = this.b.get(key);
        entry.b = value;
        entry.c = details;
    }

    public final List<zzvr> a() {
        // Returns the live list itself, not a copy.
        return a;
    }
}
