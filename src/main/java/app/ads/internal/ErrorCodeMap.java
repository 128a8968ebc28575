/*
 * Static table that maps each u52.e_2 constant to a case number from 1 to 7, indexed by the
 * constant minus one.
 */
package app.ads.internal;

import app.ads.internal.u52;

public final 
class ErrorCodeMap {
  
  /** Switch table: the slot at (u52.e_2 value - 1) holds its case number. */
  public static final int[] formatIndexMap;
  static {
    // The length comes from u52.e_2.a(); each try writes one slot, and a NoSuchFieldError leaves
    // that slot at 0, which none of the seven writes uses. For example, if u52.e_2.d is 1, slot 0
    // holds 1.
    formatIndexMap = new int[u52.e_2.a().length];
    try { formatIndexMap[u52.e_2.d - 1] = 1; }
    catch (NoSuchFieldError ignored) {}
    
    try { formatIndexMap[u52.e_2.e - 1] = 2; }
    catch (NoSuchFieldError ignored) {}
    
    try { formatIndexMap[u52.e_2.c - 1] = 3; }
    catch (NoSuchFieldError ignored) {}
    
    try { formatIndexMap[u52.e_2.f- 1] = 4; }
    catch (NoSuchFieldError ignored) {}
    
    try { formatIndexMap[u52.e_2.g - 1] = 5; }
    catch (NoSuchFieldError ignored) {}
    
    try { formatIndexMap[u52.e_2.a - 1] = 6; }
    catch (NoSuchFieldError ignored) {}
    
    try { formatIndexMap[u52.e_2.b - 1] = 7; }
    catch (NoSuchFieldError ignored) {}
  }
}
