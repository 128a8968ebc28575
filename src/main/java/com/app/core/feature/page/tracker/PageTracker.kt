/*
 * Keeps one shared count of open pages, raised on create and lowered on destroy, and logs every
 * create, resume and destroy with the count as it then stands.
 */
package com.app.core.feature.page.tracker

import app.event.EventTracker

/** Counts the reward pages that are open and logs when one is created, shown or closed. */
class PageTracker private constructor() {
    companion object {
        private val instance = PageTracker()

        @JvmStatic
        fun getInstance(): PageTracker = instance
    }

    var openPages = 0
        private set

    fun onPageCreated() {
        // Raised before the log call, so the first page created logs open = 1.
        openPages++
        EventTracker.logEvent("page_create", "open" to openPages)
    }

    fun onPageResumed() = EventTracker.logEvent("page_resume", "open" to openPages)

    fun onPageDestroyed() {
        openPages--
        EventTracker.logEvent("page_destroy", "open" to openPages)
    }
}
