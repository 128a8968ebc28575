/*
 * Client-side Binder proxy for a remote ad loader builder. Each setter writes its argument into a
 * parcel from obtainData and sends it with transact under a fixed code, and build sends code 1 and
 * reads a binder from the reply. Listeners are written as strong interfaces and the options object
 * as a parcelable.
 */
package app.ads.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.zzadu;

final public class AdLoaderBuilderProxy extends BinderProxy implements RemoteAdLoaderBuilder {

    public AdLoaderBuilderProxy(IBinder binder) {
        // Interface descriptor given to BinderProxy for this proxy's requests.
        super(binder, "com.google.android.gms.ads.internal.client.IAdLoaderBuilder");
    }

    @Override
    public final void setAdListener(RemoteAdListener listener) {
        Parcel parcel = obtainData();
        ParcelHelper.writeStrongInterface(parcel, listener);
        transact(2, parcel);
    }

    @Override
    public final RemoteAdLoader build() {
        // If the returned binder belongs to this process, queryLocalInterface yields the object
        // and it is used directly; otherwise a new AdLoaderProxy wraps the binder, and a null
        // binder gives null.
        Parcel parcel = transactWithReply(1, obtainData());
        IBinder binder = parcel.readStrongBinder();
        RemoteAdLoader adLoader = null;
        if (binder != null) {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdLoader");
            if (localInterface instanceof RemoteAdLoader) {
                adLoader = (RemoteAdLoader) localInterface;
            } else {
                adLoader = new AdLoaderProxy(binder);
            }
        }
        // The reply is recycled only after the binder has been read from it.
        parcel.recycle();
        return adLoader;
    }

    @Override
    public final void setAppInstallAdListener(RemoteAppInstallAdListener listener) {
        Parcel parcel = obtainData();
        ParcelHelper.writeStrongInterface(parcel, listener);
        transact(3, parcel);
    }

    @Override
    public final void setContentAdListener(RemoteContentAdListener listener) {
        Parcel parcel = obtainData();
        ParcelHelper.writeStrongInterface(parcel, listener);
        transact(4, parcel);
    }

    @Override
    public final void addCustomTemplateAdListener(String templateId, RemoteCustomTemplateAdListener adListener, RemoteCustomTemplateClickListener clickListener) {
        Parcel parcel = obtainData();
        // Write order (template id, ad listener, click listener) has to match the order the
        // receiving side reads them.
        parcel.writeString(templateId);
        ParcelHelper.writeStrongInterface(parcel, adListener);
        ParcelHelper.writeStrongInterface(parcel, clickListener);
        transact(5, parcel);
    }

    @Override
    public final void setPublisherAdViewOptions(zzadu options) {
        Parcel parcel = obtainData();
        ParcelHelper.writeParcelable(parcel, options);
        transact(6, parcel);
    }

    @Override
    public final void setOnCustomClickListener(RemoteCustomClickListener listener) {
        Parcel parcel = obtainData();
        ParcelHelper.writeStrongInterface(parcel, listener);
        transact(10, parcel);
    }
}
