// Stands in for the activation SDK's service. The real one asks the activation server for a
// device id (then install and sign-in); that server is outside and is not reached, so each
// activation ends in the error callback and the device stays unactivated.
package app.activation

import app.activation.api.config.ActivateConfig
import java.io.IOException

class DeviceService {
    var config: ActivateConfig? = null
        private set

    fun activate(config: ActivateConfig) {
        this.config = config
        config.errorCallback?.onError(IOException("activation server not reachable: " + config.didUrl))
    }

    fun reset() {
        config = null
    }
}
