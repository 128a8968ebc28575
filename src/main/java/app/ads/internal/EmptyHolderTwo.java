/*
 * Final class that declares no members at all, only the default constructor.
 */
package app.ads.internal;

public final class EmptyHolderTwo {
}
