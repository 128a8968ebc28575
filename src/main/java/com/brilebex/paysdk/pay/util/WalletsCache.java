/*
 * Holds one process-wide, mutable list of Wallets that any code can read or refill.
 */
package com.brilebex.paysdk.pay.util;

import com.brilebex.paysdk.pay.model.Wallets;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallets last fetched from the gateway.
 */
public final class WalletsCache {
    public static final List<Wallets> cachedWallets = new ArrayList<>();
}
