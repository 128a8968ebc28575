/*
 * Forwards ad lifecycle callbacks to a mediation adapter. Destroy, pause and resume each call the
 * matching adapter method, and a zzdos exception from it is logged instead of propagated, so one
 * failing adapter call does not escape the callback.
 */
package app.ads.internal;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.ads.zzdos;

final public class MediationLifecycleListener implements AdLifecycleListener {

    public final MediationAdapterHolder adapter;

    public MediationLifecycleListener(MediationAdapterHolder adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onDestroy(@Nullable Context context) {
        try {
            adapter.destroy();
        } catch ( zzdos exception) {
            AdLog.logThrowable("Cannot invoke onDestroy for the mediation adapter.", exception);
        }
    }

    @Override
    public final void onResume(@Nullable Context context) {
        try {
            adapter.resume();
            // The context goes to the adapter only after resume returns without a zzdos exception,
            // and only when it is non-null; a null context just resumes.
            if (context != null) {
                adapter.updateContext(context);
            }
        } catch ( zzdos exception) {
            AdLog.logThrowable("Cannot invoke onResume for the mediation adapter.", exception);
        }
    }

    @Override
    public final void onPause(@Nullable Context context) {
        try {
            adapter.pause();
        } catch ( zzdos exception) {
            AdLog.logThrowable("Cannot invoke onPause for the mediation adapter.", exception);
        }
    }
}
