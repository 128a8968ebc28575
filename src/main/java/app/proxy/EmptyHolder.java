/*
 * Declares an empty final class with no members or behavior.
 */
package app.proxy;

public final class EmptyHolder {

};
