// Stands in for the app network module's service lookup; its services live in the platform SDK's
// registry.
package app.service

import app.core.api.proxy.ServiceLocator

object NetworkManager {
    @JvmStatic
    fun <T : Any> getInstance(cls: Class<T>): T = ServiceLocator.get(cls)!!
}
