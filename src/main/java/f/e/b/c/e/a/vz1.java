/*
 * Maps each u52.e_2 constant to a case number from 1 to 7 for use in switch statements.
 */
package f.e.b.c.e.a;

// Switch table over the values of u52.e_2.
public final class vz1 {
  public static final int[] a = new int[u52.e_2.a().length];

  static {
    try {
      // Constants start at 1, so d lands at index d - 1. A missing constant throws
      // NoSuchFieldError, which is swallowed and leaves that slot at 0.
      a[u52.e_2.d - 1] = 1;
    } catch (NoSuchFieldError e) {
    }

    try {
      a[u52.e_2.e - 1] = 2;
    } catch (NoSuchFieldError e) {
    }

    try {
      a[u52.e_2.c - 1] = 3;
    } catch (NoSuchFieldError e) {
    }

    try {
      a[u52.e_2.f - 1] = 4;
    } catch (NoSuchFieldError e) {
    }

    try {
      a[u52.e_2.g - 1] = 5;
    } catch (NoSuchFieldError e) {
    }

    try {
      a[u52.e_2.a - 1] = 6;
    } catch (NoSuchFieldError e) {
    }

    try {
      a[u52.e_2.b - 1] = 7;
    } catch (NoSuchFieldError e) {
    }
  }
}
