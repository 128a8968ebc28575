/*
 * Background work with a cooperative cancel. cancel only sets the flag, which TaskQueue.next
 * checks to skip the task. Running code must check the flag itself.
 */
package core.app.feature.browser.download.model

/**
 * Background work of the download pages (such as working out a file's size), run one at a time by
 * TaskService from TaskQueue.
 */
abstract class Task {
    interface Callback

    @Volatile
    var isCancelled = false
        private set

    abstract fun execute(callback: Callback)

    fun cancel() {
        isCancelled = true
    }
}
