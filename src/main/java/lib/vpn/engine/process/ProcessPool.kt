/*
 * Each name has one supervisor coroutine on the IO dispatcher and, while its program runs, one
 * Process entry. stop and release cancel the coroutine and destroy the process. The supervisor
 * loop starts the program, waits for it to exit, counts quick failures and restarts after a pause.
 * After release the scope is cancelled, so the pool can no longer start programs.
 */
package lib.vpn.engine.process

import android.content.Context
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible

/**
 * Runs the helper programs of a session and keeps them up: a program that exits is started again
 * (then [start]'s onRestart runs), and one that fails [MAX_FAILURES] times in a row, each time
 * within [MIN_UPTIME_MS] of starting, ends the session through [onFailure]. [release] stops them
 * all.
 */
class ProcessPool(private val onFailure: () -> Unit) {
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val supervisors = ConcurrentHashMap<String, Job>()
    private val processes = ConcurrentHashMap<String, Process>()

    /**
     * Starts [cmds] (program path first) under [name], replacing a program already running under
     * that name. [workDir] is the working directory, the app's files dir when null.
     */
    @JvmOverloads
    fun start(name: String, cmds: List<String>, context: Context, workDir: String? = null, onRestart: (suspend () -> Unit)? = null) {
        // Stopping first means a name never has two supervisors or two programs at once.
        stop(name)
        supervisors[name] = scope.launch {
            var failures = 0
            var started = false
            while (isActive) {
                val begin = System.currentTimeMillis()
                val process = try {
                    // Output and errors go to /dev/null, so an unread pipe cannot fill and stall
                    // the program; a start that fails with IOException leaves process null and
                    // counts as a quick failure below.
                    ProcessBuilder(cmds)
                        .directory(workDir?.let { File(it) } ?: context.filesDir)
                        .redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.appendTo(File("/dev/null")))
                        .start()
                } catch (e: IOException) {
                    null
                }
                if (process != null) {
                    // onRestart runs once the program is up again, and only for starts after the
                    // first successful one.
                    if (started) {
                        onRestart?.invoke()
                    }
                    started = true
                    processes[name] = process
                    try {
                        // runInterruptible lets cancellation by stop or release interrupt the
                        // wait; finally then destroys the program.
                        runInterruptible { process.waitFor() }
                    } finally {
                        process.destroy()
                        // Removes only this Process, so a replacement registered under the same
                        // name is kept.
                        processes.remove(name, process)
                    }
                }
                // Example: exits after 2, 1 and 3 s raise the count to 1, 2 and 3 and end the
                // session; a run of 6 s resets the count to 0.
                failures = if (System.currentTimeMillis() - begin < MIN_UPTIME_MS) failures + 1 else 0
                if (failures >= MAX_FAILURES) {
                    onFailure()
                    break
                }
                delay(RESTART_DELAY_MS)
            }
        }
    }

    /** Stops the program running under [name]. */
    fun stop(name: String) {
        supervisors.remove(name)?.cancel()
        processes.remove(name)?.destroy()
    }

    fun release() {
        supervisors.clear()
        scope.cancel()
        processes.values.forEach { it.destroy() }
        processes.clear()
    }

    private companion object {
        const val MAX_FAILURES = 3
        const val MIN_UPTIME_MS = 5_000L
        const val RESTART_DELAY_MS = 1_000L
    }
}
