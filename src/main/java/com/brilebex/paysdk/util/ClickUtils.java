package com.brilebex.paysdk.util;

import android.os.SystemClock;

/**
 * Drops a second click that comes within half a second of the last one.
 */
public final class ClickUtils {
    private static long lastClick;

    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < 500;
        lastClick = now;
        return fast;
    }
}
