/*
 * A single shared instance carries the host's BackHandler; the field stays null until set.
 */
package com.brilebex.paysdk.util;

import com.brilebex.paysdk.BackHandler;

/**
 * What the host sets for the pay screens.
 */
public final class PayConfig {
    public static final PayConfig config = new PayConfig();

    public BackHandler backHandler;
}
