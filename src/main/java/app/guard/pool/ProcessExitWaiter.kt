/*
 * Coroutine body that blocks until the guard looper's process exits and passes the exit code to
 * the owner's channel.
 */
package app.guard.pool

import i.a.m3.w
import kotlinx.coroutines.CoroutineScope

/**
 * [GuardLooper] 子进程退出监听协程体：等待子进程退出，并把退出码发送到 [GuardLooper.channel]。
 *
 * @property owner [GuardLooper] 实例。
 */
class ProcessExitWaiter(
    val owner: GuardLooper
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ch: w<Int> = owner.channel
        val proc = owner.guard.process!!
        // waitFor blocks the current thread, so this body holds its dispatcher thread until the
        // process exits.
        val exitCode = proc.waitFor()
        ch.a(exitCode)
    }
}
