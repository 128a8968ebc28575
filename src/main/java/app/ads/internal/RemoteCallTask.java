/*
 * Reports failure code 1 to a remote callback when run; a null callback makes it a no-op, and a
 * RemoteException is logged rather than thrown.
 */
package app.ads.internal;

import android.os.RemoteException;

public final class RemoteCallTask implements Runnable {
    public final RemoteCallback remoteCallback;

    public RemoteCallTask(RemoteCallback callback) {
        this.remoteCallback = callback;
    }

    @Override
    public final void run() {
        if (this.remoteCallback != null) {
            try {
                this.remoteCallback.onFailure(1);
            } catch (RemoteException ex) {
                AdLog.error("#007 Could not call remote method.", ex);
            }
        }
    }
}
