/*
 * Supplies one fixed text saying something cannot be used as a message.
 */
package app.dns

import kotlin.jvm.internal.Lambda

object MessageRejectText : Lambda<String>(0), () -> String {
    override fun invoke(): String = "can not use as a message"
}
