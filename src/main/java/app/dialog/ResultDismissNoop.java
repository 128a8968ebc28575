/*
 * Supplies a shared do-nothing dismiss callback that ConnectResultDialog uses when bit 0x20 of its
 * defaults mask is set; invoking it only returns Unit.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ResultDismissNoop extends Lambda<Unit> implements Function0<Unit> {

  public static final ResultDismissNoop INSTANCE = new ResultDismissNoop();

  public final void doNothing() {
    // No-op
  }

  @Override
  public Unit invoke() {
    doNothing();
    return Unit.INSTANCE;
  }

  public ResultDismissNoop() {
    super(0);
  }
}
