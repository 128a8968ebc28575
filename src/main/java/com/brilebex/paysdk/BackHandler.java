/*
 * A host hook that receives the activity whose Back it handles.
 */
package com.brilebex.paysdk;

import android.app.Activity;

/**
 * Takes over Back on the cashier's options page when the host sets one in PayConfig.
 */
public interface BackHandler {
    void handle(Activity activity);
}
