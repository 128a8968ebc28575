package app.ads.internal;

/**
 * Adapts a PendingTask to Runnable. Running it calls execute on the task each time.
 */
public final class TaskRunnable implements Runnable {
    public final PendingTask task;

    public TaskRunnable(PendingTask task) {
        this.task = task;
    }

    public static Runnable create(PendingTask task) {
        return new TaskRunnable(task);
    }

    @Override
    public final void run() {
        this.task.execute();
    }
}
