/*
 * A process-wide context store that stays null until init runs, which PayHelper.checkInit tests.
 */
package com.brilebex.paysdk;

import android.content.Context;

/**
 * Holds the application context the pay SDK was initialised with.
 */
public final class PaySdkRegistry {
    private static Context context;

    public static void init(Context ctx) {
        // Only the application context is kept, so no activity is held.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
