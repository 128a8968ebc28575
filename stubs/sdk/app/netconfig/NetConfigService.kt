// Stands in for the app network module's config holder: keeps the settings requests are made with.
package app.netconfig

import com.zenbenia.feature.network.publish.config.AppNetConfig

class NetConfigService {
    var config: AppNetConfig? = null
        private set

    fun setConfig(config: AppNetConfig) {
        this.config = config
    }
}
