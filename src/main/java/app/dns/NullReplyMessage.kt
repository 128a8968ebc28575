/*
 * Supplies the fixed text built when resolving a packet yields no reply.
 */
package app.dns

import kotlin.jvm.internal.Lambda

class NullReplyMessage private constructor() : Lambda<String>(0), () -> String {
    override fun invoke(): String = "reply is null"

    companion object {
        @JvmField val INSTANCE = NullReplyMessage()
    }
}
