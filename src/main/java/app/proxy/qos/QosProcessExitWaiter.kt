/*
 * Coroutine body that waits for the QoS looper's process to exit and passes its exit code to the
 * owner's channel.
 */
package app.proxy.qos

import kotlinx.coroutines.CoroutineScope

/**
 * [QosLooper] 子进程退出监听协程体：等待子进程退出，并把退出码发送到 [QosLooper.channel]。
 *
 * @property owner [QosLooper] 实例。
 */
class QosProcessExitWaiter(
    val owner: QosLooper,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val ch = owner.channel
        // The `!!` throws if the guard has no process yet, so the process must be started before
        // launching this body.
        val proc = owner.guard.process!!
        val exitCode = proc.waitFor()
        ch.a(exitCode)
    }
}
