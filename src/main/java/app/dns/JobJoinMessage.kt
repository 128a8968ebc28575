/*
 * Supplies the fixed text that shutdown builds once the client's jobs have been joined.
 */
package app.dns

import kotlin.jvm.internal.Lambda

class JobJoinMessage private constructor() : Lambda<String>(0), () -> String {
    override fun invoke(): String = "dns2socks5client job.join() return"

    companion object {
        @JvmField val INSTANCE = JobJoinMessage()
    }
}
