// Stands in for the app network module's debug view of its settings: the parameters requests are
// made with now (the debug bucket and the country of the public parameters), read from the config
// NetConfigService holds.
package app.netconfig

import app.core.api.proxy.ServiceLocator

object DebugConfig {
    @JvmStatic
    fun getParams(): Map<String, String> {
        val config = ServiceLocator.get(NetConfigService::class.java)?.config ?: return emptyMap()
        val params = HashMap<String, String>()
        config.debugBucketId?.let { params["bucket"] = it.toString() }
        config.paramProvider?.getExtraPublicParam()?.get("cou")?.let { params["cou"] = it }
        return params
    }
}
