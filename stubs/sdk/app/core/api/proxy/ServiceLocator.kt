// Stands in for the service registry of the app's platform SDK (ads, log upload, activation,
// account): each service is made on first request and the same instance is handed out after.
package app.core.api.proxy

object ServiceLocator {
    private val services = HashMap<Class<*>, Any>()

    @JvmStatic
    @Synchronized
    fun <T : Any> get(cls: Class<T>): T? = cls.cast(services.getOrPut(cls) { cls.getDeclaredConstructor().newInstance() })
}
