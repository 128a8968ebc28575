/*
 * Builds, on demand, a message about a custom DNS host request.
 */
package app.dns

import kotlin.jvm.internal.Lambda

class DnsHostMessage(private val outer: ResolveScope) : Lambda<String>(0), () -> String {
    override fun invoke(): String = "Get a DNS Host=${outer.host.element} CUSTOM request"
}
