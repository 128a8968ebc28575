/*
 * Implemented by the host app; FeedbackLauncher calls openFeedback on it, passing its "from"
 * argument on unchanged.
 */
package lib.feedback

import android.graphics.drawable.Drawable

/**
 * What the host app gives the feedback module: its labels and icon, and how to open its FAQ,
 * feedback and web pages.
 */
interface FeedbackDelegate {
    fun getTag(): String
    fun getTitle(): String
    fun getSubtitle(): String
    fun getIcon(): Drawable
    fun openFaq(from: String)
    fun openFeedback(from: String)
    fun openUrl(url: String, title: String)
}
