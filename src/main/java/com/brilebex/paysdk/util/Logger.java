/*
 * A thin wrapper over android.util.Log that writes each message under the tag its LogTag holds.
 * isDebug asks whether the "PaySdk" tag is loggable at DEBUG, which by default Android's logging
 * reports as false.
 */
package com.brilebex.paysdk.util;

import android.util.Log;

/**
 * The pay SDK's log, under one tag per class.
 */
public final class Logger {

    public static final class LogTag {
        public final String tag;

        public LogTag(String tag) {
            this.tag = tag;
        }
    }

    public static boolean isDebug() {
        return Log.isLoggable("PaySdk", Log.DEBUG);
    }

    public static void debug(LogTag tag, String msg) {
        Log.d(tag.tag, msg);
    }

    public static void info(LogTag tag, String msg) {
        Log.i(tag.tag, msg);
    }

    public static void log(LogTag tag, String msg) {
        // Writes at info level, exactly as info does.
        Log.i(tag.tag, msg);
    }

    public static void error(LogTag tag, String msg) {
        Log.e(tag.tag, msg);
    }
}
