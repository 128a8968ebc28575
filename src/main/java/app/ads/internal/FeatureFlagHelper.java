/*
 * Static helpers that consult a p0 controller with f.e.b.c.a.a0.p_2.j().c(), answering false or
 * null when the inputs are missing.
 */
package app.ads.internal;

import androidx.annotation.Nullable;

import app.ads.internal.n0;
import app.ads.internal.p0;

public final class FeatureFlagHelper {
    public static boolean isFeatureEnabled(@Nullable p0 controller,
                           @Nullable n0 settings, String... abTestName) {
        // Short-circuits: controller.a(settings, ...) runs only when both arguments are non-null
        // and the controller's a field is true.
        return controller != null && settings != null &&
                controller.a &&
                settings != null &&
                controller.a(settings, f.e.b.c.a.a0.p_2.j().c(), abTestName);
    }

    @Nullable
    public static n0 getFeatureSettings(@Nullable p0 controller) {
        return controller == null ? null : controller.a(f.e.b.c.a.a0.p_2.j().c());
    }
}
