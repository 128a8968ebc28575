/*
 * Runnable that does not run its task inline: run posts a lambda to the shared background
 * executor, and the lambda passes the task to the target TaskRunner.
 */
package app.ads.internal;

public final class ExecutorRunner implements Runnable {

    public final TaskRunner target;

    public final Runnable task;

    public ExecutorRunner(TaskRunner target, Runnable task) {
        this.target = target;
        this.task = task;
    }

    @Override
    public final void run() {
        TaskRunner runner = target;
        Runnable runnable = task;
        AdExecutors.backgroundExecutor.execute(
                () -> {
                    runner.runTask(runnable);
                }
        );
    }
}
