/*
 * Supplies the fixed text built when resolving a packet throws an exception.
 */
package app.dns

import kotlin.jvm.internal.Lambda

class ResolveErrorMessage private constructor() : Lambda<String>(0), () -> String {
    override fun invoke(): String = "resolve error"

    companion object {
        @JvmField val INSTANCE = ResolveErrorMessage()
    }
}
