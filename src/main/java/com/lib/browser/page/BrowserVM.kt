/*
 * Keeps the browser page's record keeping and page events. It turns typed input into a load URL,
 * keeps the current tab's title and icon in step with the page, and copies them into search
 * history, history, most-visited and bookmark records through RecordRepository. Record reads and
 * writes run in viewModelScope coroutines that switch onto one single-thread dispatcher. Results
 * reach the UI as fireEvent calls (URL start, bookmark state) and toasts. URLs are matched with
 * their scheme stripped by compareUrl, so the http and https forms of one address count as the
 * same record. Video analysis goes to a VideoAnalyzer built around the public foreground analyzer.
 */
package com.lib.browser.page

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebView
import android.widget.Toast

import androidx.lifecycle.viewModelScope

import app.browser.core.listener.CheckDataListener
import app.browser.core.analyze.VideoAnalyzer
import app.browser.core.analyze.foreground.ForegroundAnalyzer
import app.browser.core.data.AppScope
import app.browser.core.data.RecordRepository
import app.browser.core.data.UrlParser
import app.browser.core.data.WebUtils
import app.browser.core.tab.PageInfo
import com.lib.browser.R
import app.event.EventTracker
import com.lib.browser.pojo.Bookmark
import com.lib.browser.pojo.BrowserTab
import com.lib.browser.pojo.History
import com.lib.browser.pojo.MostVisited
import com.lib.browser.pojo.SearchHistory
import com.lib.browser.tab.TabManager
import com.lib.mvvm.vm.AndroidViewModel
import core.logging.library.android.util.AppLogger
import lib.core.utils.net.common.NetworkUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

/**
 * View model for one browser page. Most methods return at once and do their record work in a
 * coroutine, so callers see their effects later, as fired events or updated repository rows.
 */
class BrowserVM(context: Context) : AndroidViewModel(context) {
    companion object {
        const val TAG = "BrowserVM"
        const val EVENT_URL_START_LOAD = "event_url_start"
        const val EVENT_IS_BOOKMARK = "event_is_bookmark"
    }

    /**
     * Created on first use, this dispatcher confines every withContext(recordDispatcher) block to
     * one dedicated thread, so the read-then-write record updates below are not run on several
     * threads at once.
     */
    private val recordDispatcher by lazy { newSingleThreadContext("record_dispatcher") }

    var canDownload: Boolean? = null
    /**
     * Set by statisticLaunch to the time the page_launch event was logged.
     */
    var startTime: Long = 0L

    /**
     * The same instance is wrapped by mVideoAnalyzer, so state kept by this analyzer is shared
     * with analyzeFG.
     */
    val foregroundAnalyze = ForegroundAnalyzer()
    private val mVideoAnalyzer = VideoAnalyzer(
        foregroundAnalyze
    )
    /**
     * Time of the last accepted icon update, used by setWebIcon to drop calls that come within
     * 1000 ms of it.
     */
    private var lastUpdate: Long = 0L
    var lastUrl = ""

    /**
     * Suspends until the video analyzer finishes with this page and WebView, and passes the
     * listener through unchanged.
     */
    suspend fun analyzeFG(
        page: PageInfo,
        webView: WebView,
        context: Context,
        listener: CheckDataListener,
    ) {
        mVideoAnalyzer.analyze(page,
            webView, context, listener)
    }

    /**
     * Empty titles and the home URL are never saved. The insert runs on the record dispatcher with
     * id 0 and the current time.
     */
    private fun saveCurSearch(title: String, type: Int) {
        if (title.isNotEmpty() && title != BrowserTab.homeUrl) {
            viewModelScope.launch {
                withContext(recordDispatcher) {
                    val searchHistory = SearchHistory(0L, System.currentTimeMillis(), type, title)
                    val result = RecordRepository.addSearchHistory(searchHistory);
                    AppLogger.log(TAG, "save search history $title result=$result")
                }
            }
        }
    }

    /**
     * Undoes one counted visit for the URL's host after a load error. A count of 3 becomes 2,
     * while a count of 1 deletes the most-visited row. Non-http input and unknown hosts are
     * ignored.
     */
    fun handleUrlLoadError(url: String?) {
        url?.run {
            if (startsWith("http")) {
                viewModelScope.launch {
                    withContext(recordDispatcher) {
                        val host = WebUtils.getHost(url)
                        if (host != null) {
                            val mostVisited = RecordRepository.getMostVisited(host)
                            if (mostVisited != null) {
                                if (mostVisited.visitedCount > 1) {
                                    mostVisited.visitedCount = mostVisited.visitedCount - 1
                                    AppLogger.log(TAG, "newVisited -> $mostVisited")
                                    RecordRepository.saveMostVisited(mostVisited)
                                } else {
                                    AppLogger.log(TAG, "delete -> $mostVisited")
                                    RecordRepository.deleteMostVisited(mostVisited)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes the bookmark for the tab URL if one exists, otherwise adds one. The event and toast
     * follow only if the repository call reports success.
     */
    fun toggleBookmark(tab: BrowserTab) {
        viewModelScope.launch {
            AppLogger.log(TAG, "toggle bookmark")
            val bookmark = withContext(recordDispatcher) {
                val bookmark = RecordRepository.getBookmark(tab.url)
                if (bookmark != null) {
                    EventTracker.logEvent("del_bookmark", "url" to tab.url)
                    if (RecordRepository.deleteBookmark(bookmark)) {
                        return@withContext bookmark
                    }
                } else {
                    // New bookmarks go after the highest index. No bookmarks gives 1000, and a max
                    // of 2 gives 1000 * 3 = 3000.
                    val max = RecordRepository.getMaxBookmarkIndex()
                    val position = if (max == null) 1000f else 1000f * (max + 1)
                    EventTracker.logEvent("add_bookmark", "url" to tab.url)
                    val newBookmark = Bookmark(
                        0L,
                        tab.url,
                        tab.title.ifEmpty { tab.url },
                        tab.icon,
                        position,
                    )
                    AppLogger.log(TAG, "add bookmark $newBookmark")
                    if (RecordRepository.addBookmark(newBookmark)) {
                        return@withContext newBookmark
                    }
                }
                // Reached when the delete or insert failed, so no event or toast is shown.
                return@withContext null
            }
            AppLogger.log(TAG, "toggle bookmark result=$bookmark")
            if (bookmark != null) {
                // A deleted bookmark comes from the repository, while an added one is the object
                // built above with id 0L. So an id of 0L is read as "added".
                val added = bookmark.id == 0L
                fireEvent(EVENT_IS_BOOKMARK, added)
                Toast.makeText(getContext(), getContext().getString(if (added) R.string.browser_added_to_bookmark else R.string.browser_remove_bookmark), Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun setWebIcon(incognito: Boolean, icon: Bitmap) {
        // Throttle: a call within 1000 ms of the last accepted update is dropped. For example,
        // after an update at t=5000, a call at t=5800 returns here.
        if (System.currentTimeMillis() - lastUpdate < 1000) {
            return
        }
        viewModelScope.launch {
            AppLogger.log(TAG, "setWebIcon")
            // With no current tab, nothing is updated and lastUpdate stays unchanged, so the next
            // call is not throttled.
            TabManager.currentTab()?.apply {
                lastUpdate = System.currentTimeMillis()
                this.icon = icon
                TabManager.updateTab(this)
                if (url != BrowserTab.homeUrl) {
                    updateRecordIcon(incognito, this)
                }
            }
        }
    }

    /**
     * Unlike setWebIcon, this is not throttled. Every title change updates the current tab and,
     * off the home page, the stored records.
     */
    fun setWebTitle(incognito: Boolean, title: String) {
        AppLogger.log(TAG, "setWebTitle title=$title")
        viewModelScope.launch {
            TabManager.currentTab()?.apply {
                this.title = title
                TabManager.updateTab(this)
                if (url != BrowserTab.homeUrl) {
                    updateRecordTitle(incognito, this)
                }
            }
        }
    }

    fun compareUrl(url1: String, url2: String): Boolean {
        var url1 = url1
        var url2 = url2
        val index = url1.indexOf("://")
        if (index > 0) {
            url1 = url1.substring(index + 3)
        }
        val index2 = url2.indexOf("://")
        if (index2 > 0) {
            url2 = url2.substring(index2 + 3)
        }
        return url1 == url2
    }

    fun checkIsBookmark(url: String?) {
        if (url == null) {
            return
        }
        viewModelScope.launch {
            val bookmark = withContext(recordDispatcher) {
                RecordRepository.getBookmark(url)
            }
            AppLogger.log(TAG, "get bookmark by $url is $bookmark")
            // Fires true when a bookmark exists for this exact URL string and false when none
            // does.
            fireEvent(EVENT_IS_BOOKMARK, bookmark != null)
        }
    }

    /**
     * Counts one visit for the URL's host, then adds a history entry unless it repeats the last
     * one.
     */
    fun saveHistoryAndRecordVisit(url: String) {
        if (url == BrowserTab.homeUrl && !url.startsWith("http")) {
            return
        }
        viewModelScope.launch {
            withContext(recordDispatcher) {
                val host = WebUtils.getHost(url)
                if (host != null && host.isNotEmpty()) {
                    val mostVisited = RecordRepository.getMostVisited(host)
                    // First visit to a host: the title starts as its domain, or the host itself if
                    // no domain is found, and the count starts at 1. updateRecordTitle later swaps
                    // a host-named title for the page title.
                    if (mostVisited == null) {
                        val newVisited = MostVisited(
                            0L,
                            host,
                            WebUtils.getDomain(host) ?: host,
                            null,
                            1L,
                        )
                        AppLogger.log(TAG, "add record visit -> $newVisited")
                        RecordRepository.saveMostVisited(newVisited)
                    } else {
                        mostVisited.visitedCount = mostVisited.visitedCount + 1
                        AppLogger.log(TAG, "record visit++ -> $mostVisited")
                        RecordRepository.saveMostVisited(mostVisited)
                    }
                }
                val prevHistory = RecordRepository.getLastHistory()
                // A same-URL entry (scheme ignored) less than 1000 ms old is treated as a repeat
                // load and not stored again.
                if (prevHistory != null && compareUrl(prevHistory.url, url) && System.currentTimeMillis() - prevHistory.time < 1000) {
                    AppLogger.log(TAG, "skip more history add")
                } else {
                    val history = History(
                        0L,
                        System.currentTimeMillis(),
                        url,
                        WebUtils.getDomain(url) ?: "",
                        null,
                    )
                    RecordRepository.addHistory(history)
                    AppLogger.log(TAG, "add history $history")
                }
            }
        }
    }

    /**
     * Returns null when no bookmark exists for the tab URL, otherwise Unit. Incognito skips the
     * history and most-visited updates but still updates the bookmark.
     */
    suspend fun updateRecordIcon(incognito: Boolean, tab: BrowserTab): Unit? = withContext(recordDispatcher) {
        if (!incognito) {
            val lastHistory = RecordRepository.getLastHistory()
            if (lastHistory != null && compareUrl(lastHistory.url, tab.url)) {
                // The icon is filled only when the history entry has none. An icon already stored
                // is never replaced here.
                if (lastHistory.icon == null && tab.icon != null) {
                    tab.icon?.let {
                        lastHistory.icon = it
                        RecordRepository.updateHistory(lastHistory)
                    }
                    AppLogger.log(TAG, "update history icon")
                }
            }
            val host = WebUtils.getHost(tab.url)
            if (host != null && host.isNotEmpty()) {
                val mostVisited = RecordRepository.getMostVisited(host)
                // The most-visited logo is also set only once, when it is still null.
                if (mostVisited != null && tab.icon != null && mostVisited.logo == null) {
                    mostVisited.logo = tab.icon
                    AppLogger.log(TAG, "record newLogo")
                    RecordRepository.saveMostVisited(mostVisited)
                }
            }
        }
        val bookmark = RecordRepository.getBookmark(tab.url) ?: return@withContext null
        // Without a new icon the bookmark is left as it is, but Unit is still returned because the
        // bookmark exists.
        val newIcon = tab.icon ?: return@withContext Unit
        if (bookmark.icon != null) {
            // Icons are compared by their string form, so an identical bitmap does not cause a
            // needless bookmark write.
            if (WebUtils.bitmapToString(newIcon) == bookmark.icon?.let { WebUtils.bitmapToString(it) }) {
                return@withContext Unit
            }
        }
        bookmark.icon = newIcon
        AppLogger.log(TAG, "update bookmark icon")
        RecordRepository.updateBookmark(bookmark)
        Unit
    }

    /**
     * Same return contract as updateRecordIcon. Titles are filled only where empty, except the
     * most-visited title, which is filled while it is still the host name.
     */
    suspend fun updateRecordTitle(incognito: Boolean, tab: BrowserTab): Unit? = withContext(recordDispatcher) {
        if (!incognito) {
            val lastHistory = RecordRepository.getLastHistory()
            if (lastHistory != null && compareUrl(lastHistory.url, tab.url)) {
                if (lastHistory.title.isEmpty() && tab.title.isNotEmpty()) {
                    lastHistory.title = tab.title
                    RecordRepository.updateHistory(lastHistory)
                    AppLogger.log(TAG, "update history $lastHistory")
                }
            }
            val host = WebUtils.getHost(tab.url)
            if (host != null && host.isNotEmpty()) {
                val mostVisited = RecordRepository.getMostVisited(host)
                // The comparison is case-sensitive, so a stored title differing from the host only
                // in case is kept.
                if (mostVisited != null && host.equals(mostVisited.title, false)) {
                    if (tab.title.isNotEmpty()) {
                        mostVisited.title = tab.title
                        AppLogger.log(TAG, "update record visit title=${tab.title}")
                        RecordRepository.saveMostVisited(mostVisited)
                    }
                }
            }
        }
        val bookmark = RecordRepository.getBookmark(tab.url) ?: return@withContext null
        if (bookmark.title.isEmpty() && tab.title.isNotEmpty()) {
            bookmark.title = tab.title
            AppLogger.log(TAG, "update bookmark $bookmark")
            RecordRepository.updateBookmark(bookmark)
        }
        Unit
    }

    /**
     * Logs page_launch with the site name and network type, and records startTime. The home page
     * is skipped and leaves startTime unchanged.
     */
    fun statisticLaunch(webView: WebView) {
        if (webView.url == BrowserTab.homeUrl) {
            return
        }
        startTime = System.currentTimeMillis()
        val url = webView.url ?: ""
        val siteName = PageInfo(url).siteName ?: ""
        val networkType = NetworkUtil.getNetworkType(getContext())
        EventTracker.logEvent("page_launch", "site" to siteName, "net" to networkType)
    }

    /**
     * Formats raw input into a URL, records it as a search or a visited address, points the tab at
     * it and fires EVENT_URL_START_LOAD. Empty input or a blank formatted result stops before any
     * tab change or event.
     */
    fun visit(tab: BrowserTab?, url: String) {
        AppLogger.log(TAG, "visit -> $url")
        if (url.isEmpty()) return
        var newUrl = UrlParser.format(getContext(), url)
        EventTracker.logEvent("visit", "url" to url)
        if (!newUrl.isNullOrBlank()) {
            // The URL is saved as a search only when formatting turned plain input into a search
            // URL. The type stored is 1 for a search and 0 for a typed web address.
            if (UrlParser.isSearchUrl(newUrl) && !UrlParser.isSearchUrl(url)) {
                AppLogger.log(TAG, "google_search $url")
                EventTracker.logEvent("visit", "google_search" to url)
                saveCurSearch(url, 1)
            } else if (UrlParser.isWebUrl(newUrl)) {
                AppLogger.log(TAG, "setGoToWebsiteCallback url -> $newUrl")
                saveCurSearch(newUrl, 0)
            }
            // When the address changes (scheme ignored), the old title and icon are cleared so
            // setWebTitle and setWebIcon can fill in the new page's values.
            if (tab != null) {
                if (!compareUrl(
                        tab.url,
                        newUrl,
                    )
                ) {
                    tab.title = ""
                    tab.icon = null
                }
                tab.url = newUrl
                TabManager.updateTab(tab)
            }
            fireEvent(EVENT_URL_START_LOAD, newUrl)
        }
    }

    fun trimHttp(url: String): String {
        if (url.startsWith("https", true)) {
            return url.replace("https", "", true)
        }
        return if (url.startsWith("http", true)) {
            url.replace("http", "", true)
        } else url
    }

    var logFinished = true

    /**
     * Runs on AppScope with the IO dispatcher rather than viewModelScope, and logs the current
     * bookmark count.
     */
    fun log() {
        AppScope.launch(Dispatchers.IO) {
            EventTracker.logEvent("bookmark_count", "count" to RecordRepository.getBookmarkCount())
        }
    }

    /**
     * Returns false only when the URL's domain contains a listed entry, for example
     * "m.facebook.com" contains "facebook.com". A null URL or a domain that cannot be found gives
     * true.
     */
    fun canShowButton(url: String?): Boolean {
        if (url == null) {
            return true
        }
        val host = WebUtils.getDomain(url)
        if (host != null) {
            return notShowDownloadList.none { host.contains(it) }
        }
        return true
    }

    /**
     * Entries are matched as substrings of the domain, so "tiktok" matches any domain that
     * contains it.
     */
    private val notShowDownloadList = listOf(
        "facebook.com", "instagram.com", "tiktok", "vk.com"
    )
}
