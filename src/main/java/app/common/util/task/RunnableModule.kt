/*
 * Posts tasks to one Handler on the main looper, so every task runs on the main thread, and
 * Handler treats a negative delay as zero.
 */
package app.common.util.task

import android.os.Handler
import android.os.Looper

/**
 * Runs start-up tasks on the main thread after a delay in milliseconds.
 */
object RunnableModule {
    private val handler = Handler(Looper.getMainLooper())

    fun startWithDelay(delay: Int, task: Runnable) {
        handler.postDelayed(task, delay.toLong())
    }
}
