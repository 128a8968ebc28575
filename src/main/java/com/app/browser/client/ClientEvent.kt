/*
 * Both classes number their types 1 to 3, so a type is read together with its class; ChromeEvent
 * sets only the field its type needs, leaving progress at 0 and title and icon null otherwise.
 */
package com.app.browser.client

import android.graphics.Bitmap

/** What a page does while it loads, as the WebView reports it to the browser page. */
class ClientEvent(val type: Int, val url: String?) {
    companion object {
        const val PAGE_STARTED = 1
        const val PAGE_FINISHED = 2
        const val LOAD_ERROR = 3
    }
}

/** What the WebView's chrome reports about the page shown: progress, title and icon. */
class ChromeEvent(val type: Int, val progress: Int = 0, val title: String? = null, val icon: Bitmap? = null) {
    companion object {
        const val PROGRESS = 1
        const val TITLE = 2
        const val ICON = 3
    }
}
