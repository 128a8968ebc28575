/*
 * Holds four db2 values and builds a new dx0 on each get() call from their current get() results,
 * in field order a to d. The static a(...) is shorthand for the constructor, with the same four
 * arguments in the same order.
 */
package f.e.b.c.e.a;

import android.content.Context;

public final class ix0 implements ua2
{
  public final db2<Context> a;
  public final db2<g70> b;
  public final db2<ax0> c;
  public final db2<tw0> d;
  
  public ix0(
    db2<Context> contextProvider,
    db2<g70> sourceProvider,
    db2<ax0> wrapperProvider,
    db2<tw0> holderProvider)
  {
    this.a = contextProvider;
    this.b = sourceProvider;
    this.c = wrapperProvider;
    this.d = holderProvider;
  }
  
  @Override
  public final Object get()
  {
    return new dx0(
      this.a.get(),
      this.b.get(),
      this.c.get(),
      this.d.get());
  }
  
  public static ix0 a(
    db2<Context> contextProvider,
    db2<g70> sourceProvider,
    db2<ax0> wrapperProvider,
    db2<tw0> holderProvider)
  {
    return new ix0(
      contextProvider,
      sourceProvider,
      wrapperProvider,
      holderProvider);
  }
}
