/*
 * Holder of five mutable fields: a and b start false, c starts at zero, and d and e start null.
 */
package f.e.b.c.e.a;

public final class j00
{
  public String d;
  public boolean a = false;
  public boolean b = false;
  public long c = 0L;
  public om2 e = null;
}
