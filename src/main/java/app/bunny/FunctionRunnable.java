package app.bunny;

import h.z.c.a;
import h.z.d.l_2;

/**
 * @ClassName FunctionRunnable
 */
public final class FunctionRunnable implements Runnable {

    /**
     * Called on every run; its result is checked for null and then discarded.
     */
    public final a action;

    public FunctionRunnable(a action) {
        this.action = action;
    }

    @Override
    public final void run() {
        l_2.b(action.invoke(), "invoke(...)");
    }
}
