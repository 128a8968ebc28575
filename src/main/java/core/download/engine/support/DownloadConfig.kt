/*
 * A read-through view of the download settings. wifiOnly and maxConcurrentCount read Settings on
 * every access, so a change applies at the next read.
 */
package core.download.engine.support

import core.common.browser.ext.Settings
import core.download.engine.model.DownloadUrl

/**
 * The downloader's rules, read from the download settings page's values.
 */
object DownloadConfig {
    /** URLs it matches download on any network. */
    var urlMatcher: UrlMatcher? = null

    val wifiOnly: Boolean
        get() = Settings.settings.isOnlyWifi

    /** -1: no limit is stored with a task. */
    val wifiOnlyLimit: Long = -1

    /**
     * The cap on downloads running together, taken from the settings page's max_tasks value.
     */
    val maxConcurrentCount: Int
        get() = Settings.settings.maxTasks

    fun isWifiOnly(url: String): Boolean = wifiOnly

    interface UrlMatcher {
        fun matches(url: DownloadUrl): Boolean
    }
}
