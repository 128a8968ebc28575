/*
 * One static timestamp is shared by all callers, so a click anywhere counts against the last click
 * anywhere.
 */
package com.brilebex.paysdk.util;

import android.os.SystemClock;

/**
 * Drops a second click that comes within half a second after the last one.
 */
public final class ClickUtils {
    private static long lastClick;

    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Zero means no click yet. elapsedRealtime ignores wall-clock changes. Example: a click
        // 300 ms after the last returns true, and every call moves lastClick, including one that
        // returns true.
        boolean fast = lastClick != 0 && now - lastClick >= 0 && now - lastClick < 500;
        lastClick = now;
        return fast;
    }
}
