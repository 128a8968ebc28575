/*
 * Builds a new i01 on each get() call from the current get() results of its two db2 fields, a then
 * b.
 */
package f.e.b.c.e.a;

import android.content.Context;

public final class j01 implements ua2
{
  public final db2<Context> a;
  public final db2<kg0> b;

  public j01(
    db2<Context> contextProvider,
    db2<kg0> loaderProvider)
  {
    this.a = contextProvider;
    this.b = loaderProvider;
  }

  @Override
  public final Object get()
  {
    return new i01(
      this.a.get(),
      this.b.get());
  }
}
