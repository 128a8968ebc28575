/*
 * A thread-safe FIFO feeding TaskService: submit enqueues a task and starts the service, and next
 * hands tasks out in order, skipping cancelled ones.
 */
package core.app.feature.browser.download.model

import app.common.CommonEnv
import com.zenbenia.logic.main.browser.download.TaskService
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Tasks waiting for TaskService; each submit starts the service once, which takes one task.
 */
object TaskQueue {
    private val queue = ConcurrentLinkedQueue<Task>()

    fun submit(task: Task) {
        queue.add(task)
        TaskService.start(CommonEnv.getContext())
    }

    /** The next task that is not cancelled, or null. */
    fun next(): Task? {
        // Cancelled tasks are polled and dropped, not put back.
        while (true) {
            val task = queue.poll() ?: return null
            if (!task.isCancelled) return task
        }
    }

    fun complete(task: Task) {
        // next has already polled its task off the queue, so this removal only affects a task
        // still waiting in it.
        queue.remove(task)
    }
}
