/*
 * One shared, mutable slot for the KycCallback; it is null until something sets it.
 */
package com.brilebex.paysdk.util;

import com.brilebex.paysdk.KycCallback;

/**
 * The payment that KYCActivity is collecting the name and email for.
 */
public final class KycCallbackStore {
    public static final KycCallbackStore instance = new KycCallbackStore();

    public KycCallback callback;
}
