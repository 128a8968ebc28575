/*
 * Binder stub that turns incoming transactions into video lifecycle callbacks (start, play, pause,
 * end and mute), which subclasses implement.
 */
package app.ads.internal;

import android.os.Parcel;

public abstract class VideoLifecycleCallbacksStub extends BinderStub implements VideoLifecycleCallbacks {

    public VideoLifecycleCallbacksStub() {
        super("com.google.android.gms.ads.internal.client.IVideoLifecycleCallbacks");
    }

    // Dispatches each transaction code to its callback; unknown codes are not handled.
    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 1:
                onVideoStart();
                break;
            case 2:
                onVideoPlay();
                break;
            case 3:
                onVideoPause();
                break;
            case 4:
                onVideoEnd();
                break;
            case 5:
                // Only the mute callback carries data: a boolean read from the parcel.
                onVideoMute(ParcelUtils.readBoolean(data));
                break;
            default:
                return false;
        }
        // The no-exception marker is written only for the five handled codes.
        reply.writeNoException();
        return true;
    }
}
