/*
 * Extends qt1's task list. When request.e() is non-null and the y_2 flag is set, one gc2 task is
 * appended after all of the parent's tasks. Otherwise the parent's list is returned as is. The
 * static a and b factories carry out setup calls before building an instance.
 */
package f.e.b.c.e.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class vy1 extends qt1 {
  public static vy1 a(String adUnitId, Context ctx,
        boolean hasLoggedIn) {
        // Fixes signalInEmulator to false and uses z01.a as the timeout.
        return b(adUnitId, ctx, false, z01.a);
}

  @Override
  public final List<Callable<Void>> a(lb2 request, Context ctx,
        hj0.a listener, yb0 executorStore) {

        if (request.e()!= null && y_2){
        // The request's c() value and the count 24 are handed to gc2 together with the listener.
        int startUnixSeconds = request.c();
        List<Callable<Void>> tasks = new ArrayList<>();
        List<Callable<Void>> baseTasks = super.a(request, ctx, listener,
                executorStore);
        tasks.addAll(baseTasks);
        tasks.add(new gc2(request, "mLW4WfBtN0b1ZboDT/Xcg0iQ140V7G6lHXVBVeBNgLy2jqsT86h2d5npN9bwHugA", "7PTXHfesCwrygeE6a5SpFPYapA+6N5AjzCxH/Yeev9s=", listener, startUnixSeconds, 24));
        return tasks;
        }

        return super.a(request, ctx, listener, executorStore);
        }

public vy1(Context context, String adUnitId, boolean signalInEmulator, int timeoutInSeconds) {
        super(context, adUnitId, signalInEmulator, timeoutInSeconds);
        }

public static vy1 b(String adUnitId, Context context, boolean signalInEmulator, int timeoutInSeconds) {
        // Both static a calls run, in this order, before the instance is constructed.
        a(context, signalInEmulator);
        a(adUnitId, context, signalInEmulator, timeoutInSeconds);
        return new vy1(context, adUnitId, signalInEmulator, timeoutInSeconds);
        }
}
