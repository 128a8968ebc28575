/*
 * ua2 whose get() builds a new cl on each call, passes it through ab2.a with a null-check message,
 * and returns it as el.
 */
package app.ads.internal;

import app.ads.internal.ab2;
import app.ads.internal.cl;
import app.ads.internal.el;
import app.ads.internal.ua2;

public final class NonNullProvider implements ua2 {

  public static el provideNonNull() {
    cl client = new cl();
    ab2.a(client, "Cannot return null from a non-@Nullable @Provides method");
    return (el) client;
  }

  @Override
  public final Object get() {
    return provideNonNull();
  }
}
