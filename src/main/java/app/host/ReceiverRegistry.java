/*
 * Holds a publicly writable ReceiverHelper and offers a register method that takes a context and a
 * BroadcastReceiver.
 */
package app.host;

import android.content.BroadcastReceiver;
import android.content.Context;

import lib.receiver.ReceiverHelper;

public final class ReceiverRegistry {

    /* The receiver helper of current registry. */
    public ReceiverHelper receiverHelper;

    public final void register(final Context context, final BroadcastReceiver receiver) {
        throw null;
    }
}
