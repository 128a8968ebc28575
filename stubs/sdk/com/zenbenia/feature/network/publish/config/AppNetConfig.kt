// Stands in for the app network module's settings (product name, error sink, public parameters,
// debug bucket).
package com.zenbenia.feature.network.publish.config

class AppNetConfig(val product: String, val crashReporter: CrashReporter?, val paramProvider: ParamProvider?, val debugBucketId: Int?) {
    class Builder(private val product: String) {
        private var crashReporter: CrashReporter? = null
        private var paramProvider: ParamProvider? = null
        private var debugBucketId: Int? = null

        fun configCrashReporter(reporter: CrashReporter) = apply { crashReporter = reporter }
        fun configParamProvider(provider: ParamProvider) = apply { paramProvider = provider }
        fun debugBucketID(id: Int) = apply { debugBucketId = id }
        fun build() = AppNetConfig(product, crashReporter, paramProvider, debugBucketId)
    }
}
