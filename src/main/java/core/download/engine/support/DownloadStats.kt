/*
 * Sends download events to the event tracker, keyed by task key: the creation of a task, and the
 * start and end of each URL check.
 */
package core.download.engine.support

import app.event.EventTracker

object DownloadStats {
    fun onTaskCreate(taskKey: String, url: String, eTag: String?, sha1: String?, fileName: String?) {
        EventTracker.logEvent("dl_task_create", "key" to taskKey, "url" to url, "name" to fileName)
    }

    fun onCheckUrlStart(taskKey: String, url: String) {
        EventTracker.logEvent("dl_check_url_start", "key" to taskKey, "url" to url)
    }

    fun onCheckUrlEnd(taskKey: String, url: String, code: String, duration: Long, mimeType: String?) {
        EventTracker.logEvent("dl_check_url_end", "key" to taskKey, "code" to code, "time" to duration)
    }
}
