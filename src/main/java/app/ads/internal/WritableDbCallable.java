/*
 * Callable that opens the ping database for writing through the helper only when called, so the
 * open runs on whichever thread invokes it.
 */
package app.ads.internal;

import java.util.concurrent.Callable;

public final class WritableDbCallable implements Callable {

    public final PingDatabaseHelper helper;

    public WritableDbCallable(PingDatabaseHelper helper) {
        this.helper = helper;
    }

    /**
     * Static factory equivalent to calling the constructor.
     */
    public static Callable create(PingDatabaseHelper helper) {
        return new WritableDbCallable(helper);
    }

    @Override
    public final Object call() {
        return helper.getWritableDatabase();
    }
}
