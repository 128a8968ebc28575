/*
 * Handles a zzatc request and returns its result as a FutureResult of RetT.
 */
package app.ads.internal;

import com.google.android.gms.internal.ads.zzatc;

public interface AsyncRequestHandler<RetT> {
    FutureResult<RetT> handleRequest(zzatc request);
}
