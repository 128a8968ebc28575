// Stands in for the ad mediation SDK's request for its placement configuration.
package app.core.ad.mediation.sdk

import app.core.ad.mediation.base.context.ContextSource

class AdRequest(val contextSource: ContextSource?, val url: String, val testMode: Boolean, val skipCache: Boolean) {
    class Builder {
        private var contextSource: ContextSource? = null
        private var url = ""
        private var testMode = false
        private var skipCache = false

        fun setContextSource(contextSource: ContextSource) = apply { this.contextSource = contextSource }
        fun setUrl(url: String) = apply { this.url = url }
        fun setTestMode(testMode: Boolean) = apply { this.testMode = testMode }
        fun setSkipCache(skipCache: Boolean) = apply { this.skipCache = skipCache }
        fun build() = AdRequest(contextSource, url, testMode, skipCache)
    }
}
