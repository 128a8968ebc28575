/*
 * Adapts the network module's CrashReporter to CrashReporter2.logDevReport, flattening each
 * overload into one text line prefixed with "on error". The throwable is rendered through its
 * toString.
 */
package app.host;

import com.zenbenia.feature.network.publish.config.CrashReporter;

import app.device.CrashReporter2;

public final class ErrorReporter implements CrashReporter {

    @Override
    public void report(final Throwable throwable, final String message) {
        CrashReporter2.logDevReport("on error=" + throwable + " desc=" + message);
    }

    @Override
    public void report(final Throwable throwable) {
        CrashReporter2.logDevReport("on error=" + throwable);
    }

    @Override
    public void report(final String message) {
        CrashReporter2.logDevReport("on error, desc=" + message);
    }
}
