/*
 * Extends yv1 with three steps for yz1 formats: parsing one from n42, checking it by cast, and
 * building a uz1.
 */
package f.e.b.c.e.a;

public final class ix1 extends yv1
{
  public ix1(gx1 keyFactory, Class keyClass)
  {
    super(keyClass);
  }

  @Override
  public final e72 a(n42 format)
  {
    return yz1.a(format, i52.a());
  }
  
  @Override
  public final void a(e72 keyFormat)
  {
    // The cast alone is the check, so a non-yz1 argument throws ClassCastException.
    yz1 key = (yz1) keyFormat;
  }
  
  @Override
  public final Object b(e72 keyFormat)
  {
    yz1 key = (yz1) keyFormat;
    uz1.a builder = uz1.q();
    builder.a(0);
    builder.a(n42.a(q32.a(32)));
    return (uz1) builder.k();
  }
}
