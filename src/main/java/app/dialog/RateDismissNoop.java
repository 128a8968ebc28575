/*
 * Supplies a shared do-nothing dismiss callback that RateDialog substitutes when bit 2 of its
 * defaults mask is set; invoking it only returns Unit.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RateDismissNoop extends Lambda<Unit> implements Function0<Unit> {

  public static final RateDismissNoop INSTANCE = new RateDismissNoop();

  public final void doNothing() {
    // No-op
  }

  @Override
  public Unit invoke() {
    doNothing();
    return Unit.INSTANCE;
  }

  public RateDismissNoop() {
    super(0);
  }
}
