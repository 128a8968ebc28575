/*
 * Adapts a ut to Runnable: run calls its t method, and a is a static factory for the wrapper.
 */
package f.e.b.c.e.a;

public final class vy0 implements Runnable {
    public final ut a;

    public vy0(ut task) {
        this.a = task;
    }

    public static Runnable a(ut task) {
        return new vy0(task);
    }

    @Override
    public final void run() {
        this.a.t();
    }

}
