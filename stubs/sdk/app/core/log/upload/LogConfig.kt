// Stands in for the log upload SDK's settings (host, path, realtime, encryption).
package app.core.log.upload

class LogConfig(val host: String, val logPath: String, val realtime: Boolean, val encrypt: Boolean) {
    class Builder {
        private var host = ""
        private var logPath = ""
        private var realtime = false
        private var encrypt = false

        fun setHost(host: String) = apply { this.host = host }
        fun setLogPath(logPath: String) = apply { this.logPath = logPath }
        fun setRealtime(realtime: Boolean) = apply { this.realtime = realtime }
        fun setEncrypt(encrypt: Boolean) = apply { this.encrypt = encrypt }
        fun build() = LogConfig(host, logPath, realtime, encrypt)
    }
}
