// Stands in for the feedback module's upload client. The real one posts feedback to base +
// feedbackPath and files to base + uploadPath, reading logs under rootDir; that back end is
// outside, so this one keeps the settings and records what send is given, sending nothing.
package com.zenbenia.feature.feedback.network

object FeedbackNetworkManager {
    var baseUrl: String? = null
        private set
    var feedbackPath: String? = null
        private set
    var uploadPath: String? = null
        private set
    var rootDir: String? = null
        private set

    /** One feedback as it would be posted: the address, where the user came from, the text. */
    data class Feedback(val url: String, val from: String, val content: String)

    val sent = mutableListOf<Feedback>()

    fun init(baseUrl: String, feedbackPath: String, uploadPath: String, rootDir: String) {
        this.baseUrl = baseUrl
        this.feedbackPath = feedbackPath
        this.uploadPath = uploadPath
        this.rootDir = rootDir
    }

    fun send(from: String, content: String) {
        sent.add(Feedback((baseUrl ?: "") + (feedbackPath ?: ""), from, content))
    }
}
