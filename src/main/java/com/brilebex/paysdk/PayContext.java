/*
 * A plain holder where either field may be null, and the callback takes precedence.
 */
package com.brilebex.paysdk;

import android.app.Activity;

/**
 * Who a PayTask reports to: the callback, else the activity when it is a PayCallback.
 */
public class PayContext {
    public Activity activity;
    public PayCallback callback;
}
