// Stands in for the log upload SDK's service. The real one posts the app's logs to host + path;
// this one keeps the settings it was started with and sends nothing (the log server is outside).
package app.core.log.upload

class LogService {
    var config: LogConfig? = null
        private set

    fun start(config: LogConfig) {
        this.config = config
    }

    fun stop() {
        config = null
    }
}
