/*
 * Runnable that loads signals for the stored context and, if any exception occurs, reports it to
 * the error reporter with 2019 and -1 instead of rethrowing.
 */
package app.ads.internal;

import android.content.Context;

final public class ScheduledInitTask implements Runnable {

    public final Context context;

    public ScheduledInitTask(AdClientState owner, Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            AdClientState.getSignalLoader().load(context);
        } catch (Exception e) {
            AdClientState.getErrorReporter().report(2019, -1L, e);
        }
    }
}
