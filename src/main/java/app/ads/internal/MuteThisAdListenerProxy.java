/*
 * Binder proxy that reports a muted ad by sending transaction code 1 with the parcel obtainData
 * prepares.
 */
package app.ads.internal;

import android.os.IBinder;

final public class MuteThisAdListenerProxy extends BinderProxy implements RemoteMuteThisAdListener {

    public MuteThisAdListenerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.client.IMuteThisAdListener");
    }

    @Override
    public final void onAdMuted() {
        transact(1, obtainData());
    }
}
