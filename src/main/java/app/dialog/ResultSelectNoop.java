/*
 * Supplies a shared button-click callback that ConnectResultDialog uses when bit 0x40 of its
 * defaults mask is set. It unboxes the button index, 0 for reconnect or 1 for ok, and ignores it.
 */
package app.dialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ResultSelectNoop extends Lambda<Unit> implements Function1<Integer, Unit> {

  public static final ResultSelectNoop INSTANCE = new ResultSelectNoop();

  public final void onSelected(final int reconnect) {
    // No-op
  }

  @Override
  public Unit invoke(final Integer integer) {
    onSelected(integer.intValue());
    return Unit.INSTANCE;
  }

  public ResultSelectNoop() {
    super(1);
  }
}
