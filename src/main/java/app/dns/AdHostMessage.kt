/*
 * Builds, on demand, a message about an ad host lookup.
 */
package app.dns

import kotlin.jvm.internal.Lambda

class AdHostMessage(private val outer: ResolveScope) : Lambda<String>(0), () -> String {
    /**
     * Reads the host from the outer scope at each call, not at construction.
     */
    override fun invoke(): String = "Get a ad Host=${outer.host.element} return our us response"
}
