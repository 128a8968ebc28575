/*
 * Client side of a binder interface bound to a fixed descriptor. registerEventListener writes the
 * context wrapper and then the listener into a request parcel, and sends it with call code 2.
 */
package app.ads.internal;

import android.os.IBinder;
import android.os.Parcel;

import app.dynamic.ObjectWrapper;

public final class MeasurementManagerProxy extends BinderProxy implements MeasurementManager {

    public MeasurementManagerProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.measurement.IMeasurementManager");
    }

    @Override
    public final void registerEventListener(ObjectWrapper appContext, EventListener listener) {
        Parcel parcel = obtainRequest();
        ParcelWriter.writeInterface(parcel, appContext);
        ParcelWriter.writeInterface(parcel, listener);
        sendRequest(2, parcel);
    }
}
