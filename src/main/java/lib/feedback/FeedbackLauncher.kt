/*
 * The delegate starts as FeedbackProvider and can be replaced; open hands "from" to the delegate's
 * openFeedback.
 */
package lib.feedback

import app.host.FeedbackProvider

/**
 * Opens the feedback page through the host app's delegate.
 */
object FeedbackLauncher {
    var delegate: FeedbackDelegate = FeedbackProvider()

    fun open(from: String, type: Int) {
        delegate.openFeedback(from)
    }
}
