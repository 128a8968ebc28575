/*
 * Builds the same u52.e_2 table as ErrorCodeMap, with the array created in the field initializer
 * instead of inside the static block.
 */
package app.ads.internal;

import app.ads.internal.u52;

public final 
class ResultCodeMap {
  
  /** Switch table: the slot at (u52.e_2 value - 1) holds its case number. */
  public static final int[] formatIndexMap = new int[u52.e_2.a().length];
  static {
    // Case numbers 1 to 7 go to d, e, c, f, g, a and b in that order; a NoSuchFieldError leaves
    // that slot at 0. For example, if u52.e_2.a is 3, slot 2 holds 6.
    try { formatIndexMap[u52.e_2.d - 1] = 1; }
    catch (NoSuchFieldError ignored) {}
    
    try { formatIndexMap[u52.e_2.e - 1] = 2; }
    catch (NoSuchFieldError ignored) {}
    
    try { formatIndexMap[u52.e_2.c - 1] = 3; }
    catch (NoSuchFieldError ignored) {}
    
    try { formatIndexMap[u52.e_2.f - 1] = 4; }
    catch (NoSuchFieldError ignored) {}
    
    try { formatIndexMap[u52.e_2.g - 1] = 5; }
    catch (NoSuchFieldError ignored) {}
    
    try { formatIndexMap[u52.e_2.a - 1] = 6; }
    catch (NoSuchFieldError ignored) {}
    
    try { formatIndexMap[u52.e_2.b - 1] = 7; }
    catch (NoSuchFieldError ignored) {}
  }
}
