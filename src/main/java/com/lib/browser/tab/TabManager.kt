/*
 * Keeps the open tabs in memory, mirrored in the browser database's tab table, with the index of
 * the tab shown. The table is read once, on the first call that needs it. Each change writes
 * through at once, blocking the caller on the IO dispatcher. currentTab creates a home tab
 * whenever the list is empty, and removing tabs also releases their WebViews in
 * BrowserWebViewManager.
 */
package com.lib.browser.tab

import app.browser.core.data.RecordRepository
import com.lib.browser.db.BrowserDatabase
import com.lib.browser.helper.BrowserWebViewManager
import com.lib.browser.pojo.BrowserTab
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * The open tabs, kept in the browser database, and which of them is shown.
 */
object TabManager {

    /** The most tabs open at once. */
    const val MAX_TABS = 10

    private val tabs = mutableListOf<BrowserTab>()
    private var current = -1
    private var loaded = false

    /**
     * runBlocking makes every database call synchronous; a caller on the main thread waits until
     * the query ends.
     */
    private fun <T> db(block: BrowserDatabase.() -> T): T = runBlocking(Dispatchers.IO) {
        RecordRepository.db.block()
    }

    @Synchronized
    private fun load() {
        if (loaded) return
        // The flag is set before the query, so load runs the read at most once.
        loaded = true
        tabs.addAll(db { browserTabDao().getAll() }.map { BrowserTab.fromEntity(it) })
        // The last stored tab becomes current; with no rows, current stays -1.
        current = tabs.size - 1
    }

    fun allTabs(): List<BrowserTab> = load().let { tabs.toList() }

    fun tabCount(): Int = load().let { tabs.size }

    fun isFull(): Boolean = tabCount() >= MAX_TABS

    fun currentIndex(): Int = load().let { current }

    fun isSelected(position: Int): Boolean = currentIndex() == position

    /** The shown tab; a browser with no tab gets a home tab. */
    fun currentTab(): BrowserTab? {
        load()
        if (tabs.isEmpty()) newTab(select = true)
        return tabs.getOrNull(current)
    }

    fun select(tab: BrowserTab) {
        load()
        // A tab not in the list (by id) leaves the selection unchanged.
        tabs.indexOf(tab).takeIf { it >= 0 }?.let { current = it }
    }

    fun newTab(url: String = BrowserTab.homeUrl, select: Boolean = false): BrowserTab {
        load()
        // The row is inserted with id 0, and the id the insert returns becomes the in-memory tab's
        // id.
        val id = db { browserTabDao().insert(BrowserTab(0, url, "", null).toDbEntity()) }
        val tab = BrowserTab(id, url, "", null)
        tabs.add(tab)
        // The first tab is selected even without select, so current points at a tab whenever one
        // exists.
        if (select || current < 0) current = tabs.size - 1
        return tab
    }

    fun updateTab(tab: BrowserTab) {
        // Only the database row changes; the in-memory list is not touched.
        db { browserTabDao().update(tab.toDbEntity()) }
    }

    fun removeTab(tab: BrowserTab) {
        load()
        val index = tabs.indexOf(tab)
        if (index < 0) return
        tabs.removeAt(index)
        db { browserTabDao().delete(tab.toDbEntity()) }
        BrowserWebViewManager.instance.release(tab.id)
        // Example with tabs [A, B, C] and C current at 2. Removing A shifts C to index 1, so
        // current becomes 1. Removing C leaves current 2 equal to the size 2, so it moves to B at
        // 1. With A current, removing B changes nothing.
        if (index < current || current >= tabs.size) current--
    }

    fun clearAll() {
        load()
        tabs.forEach { BrowserWebViewManager.instance.release(it.id) }
        tabs.clear()
        current = -1
        db { browserTabDao().deleteAll() }
    }
}
