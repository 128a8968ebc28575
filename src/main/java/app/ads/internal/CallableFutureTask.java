/*
 * Adapts a Callable to QueueTaskBase: runTask calls it, the finished outcome, value or throwable,
 * goes to the TaskFuture, and that future's state also answers isTaskDone.
 */
package app.ads.internal;

import java.util.concurrent.Callable;

/**
 * An implementation of QueueTaskBase which runs a callable that can throw exceptions.
 */
public final class CallableFutureTask extends QueueTaskBase {
    public final TaskFuture completer;
    public final Callable callable;

    public CallableFutureTask(TaskFuture completer, Callable callable) {
        this.completer = completer;
        Checks.checkNotNull(callable);
        this.callable = (Callable) callable;
    }

    @Override
    public final void onTaskFinished(Object delegateResult, Throwable delegateFailure) {
        // A null failure counts as success even when the result is null; any non-null throwable
        // goes to setFailure instead.
        if (delegateFailure == null) {
            completer.setResult(delegateResult);
        } else {
            completer.setFailure(delegateFailure);
        }
    }

    @Override
    public final boolean isTaskDone() {
        return completer.isDone();
    }

    @Override
    public final Object runTask() throws Exception {
        return callable.call();
    }

    @Override
    public final String taskDescription() {
        return callable.toString();
    }
}
