/*
 * Walks the browser through one session: loading a URL, running a search, bookmarking two pages,
 * then reordering, editing and deleting bookmarks. Each step acts on the current page fragment and
 * then waits, either on the database through db or on the visible rows, because loads and writes
 * finish after the clicks that start them. State carries from step to step, since the bookmarks
 * made early on are the rows the later steps reorder, rename and delete. The steps therefore only
 * pass in this order.
 */
package com.lib.browser

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.browser.core.data.RecordRepository
import com.appkit.base.prefs.Preferences
import com.lib.browser.page.BrowserBookmarkFragmentArgs
import com.lib.browser.page.BrowserFragment
import com.lib.browser.page.EditBookmarkDialog
import com.lib.browser.tab.TabManager
import com.miderex.testing.VpnTestSetup
import com.valvatec.base.dialog.WarnDialog
import com.zenbenia.logic.main.browser.BrowserActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The browser as the user runs it: open a page, search, bookmark it and manage the bookmarks.
 * (One class a process: the browser's database and tabs live as long as the app's process.)
 */
@RunWith(RobolectricTestRunner::class)
class BrowserPageTest : BrowserTestBase() {
    /**
     * Returns the URL last loaded into the current tab's inner web view, or null while there is no
     * tab or view yet.
     */
    private fun loadedUrl() = TabManager.currentTab()?.webView?.webView?.let { shadowOf(it).lastLoadedUrl }

    /**
     * Reads the text_website_title text of each rv_record_list row. In this test those texts are
     * the bookmarked URLs.
     */
    private fun rows() = rows(R.id.rv_record_list, R.id.text_website_title)

    @Test
    fun openSearchAndBookmark() {
        val url = "http://127.0.0.1:8397/page.html"
        activity = Robolectric.buildActivity(BrowserActivity::class.java, Intent().putExtra("url", url)).setup().get()
        // the page loads in the current tab and is recorded once, in history and most-visited
        waitFor("the page") { loadedUrl() == url }
        waitFor("history") { db { RecordRepository.getLastHistory() }?.url == url }
        // The page was loaded once, so the host's visit count is exactly 1.
        assertEquals(1L, db { RecordRepository.getMostVisited("127.0.0.1") }!!.visitedCount)
        assertEquals(url, page().requireView().findViewById<TextView>(R.id.text_url).text.toString())

        // a query typed on the search page becomes a search of the search engine, and is saved
        page().requireView().findViewById<View>(R.id.text_url).performClick()
        waitFor("the search page") { page().view?.findViewById<View>(R.id.edit_search) != null }
        val edit = page().requireView().findViewById<EditText>(R.id.edit_search)
        edit.setText("cute cats")
        // Enter is sent as a key event on the edit text, the way a keyboard would submit the
        // query.
        edit.onKeyDown(KeyEvent.KEYCODE_ENTER, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        // The space in the query becomes a plus in the search URL.
        waitFor("the search") { loadedUrl() == "http://127.0.0.1:8397/search?q=cute+cats" }
        assertTrue(page() is BrowserFragment)
        // The saved entry must hold the typed query and have type 1.
        waitFor("the saved search") { db { RecordRepository.getAllSearchHistory() }.any { it.searchContent == "cute cats" && it.type == 1 } }

        // bookmark two pages; the bookmarks page lists them in their order
        page().requireView().findViewById<View>(R.id.image_bookmark).performClick()
        waitFor("a bookmark") { db { RecordRepository.getBookmarkCount() } == 1 }
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() == "Added to bookmarks" }
        (page() as BrowserFragment).vm.visit(TabManager.currentTab(), url)
        waitFor("the page again") { loadedUrl() == url }
        page().requireView().findViewById<View>(R.id.image_bookmark).performClick()
        waitFor("two bookmarks") { db { RecordRepository.getBookmarkCount() } == 2 }
        (page() as BrowserFragment).navigate(R.id.action_browserFragment_to_browserBookmarkFragment, BrowserBookmarkFragmentArgs("browser").toBundle())
        waitFor("the bookmarks") { page().view?.findViewById<View>(R.id.layout_edit) != null && rows().size == 2 }
        val search = "http://127.0.0.1:8397/search?q=cute+cats"
        // The search page was bookmarked first and is listed first.
        assertEquals(listOf(search, url), rows())

        // drag the second above the first: the new order is kept
        val bookmarks = page() as com.lib.browser.page.BrowserBookmarkFragment
        // Moves the item at position 1 to position 0, as a drag would, without touching the list
        // view.
        bookmarks.vm().reRankBookmark(1, 0)
        waitFor("the new order") { db { RecordRepository.queryBookmarks() }.map { it.url } == listOf(url, search) }

        // edit: long press selects a row, the edit button opens the dialog, save renames it
        val list = bookmarks.requireView().findViewById<RecyclerView>(R.id.rv_record_list)
        rows()
        // After the reorder, child 0 is the original page, which is the one this step renames.
        list.getChildAt(0).performLongClick()
        waitFor("the edit bar") { bookmarks.requireView().findViewById<View>(R.id.text_edit).visibility == View.VISIBLE }
        bookmarks.requireView().findViewById<View>(R.id.text_edit).performClick()
        waitFor("the edit dialog") { bookmarks.childFragmentManager.findFragmentByTag("edit_bookmark_dialog")?.view != null }
        val dialog = bookmarks.childFragmentManager.findFragmentByTag("edit_bookmark_dialog") as EditBookmarkDialog
        dialog.requireView().findViewById<EditText>(R.id.edit_bookmark_name).setText("My page")
        // a scheme the keyboard capitalised is still made https, not prefixed a second time
        dialog.requireView().findViewById<EditText>(R.id.edit_bookmark_url).setText("Http://127.0.0.1:8397/page.html")
        dialog.requireView().findViewById<View>(R.id.text_save).performClick()
        waitFor("the new name") { db { RecordRepository.queryBookmarks() }.map { it.title } == listOf("My page", search) }
        // The stored URL uses https even though the typed scheme was capitalised, and the scheme
        // appears only once.
        assertEquals("https://127.0.0.1:8397/page.html", db { RecordRepository.queryBookmarks() }[0].url)

        // delete: select the renamed one, confirm; the other stays
        rows()
        // Row 0 is the renamed bookmark. The delete button only becomes enabled once a row is
        // selected.
        list.getChildAt(0).performLongClick()
        waitFor("the edit bar") { bookmarks.requireView().findViewById<View>(R.id.text_delete).isEnabled }
        bookmarks.requireView().findViewById<View>(R.id.text_delete).performClick()
        waitFor("the confirm") { bookmarks.childFragmentManager.findFragmentByTag("dialog")?.view != null }
        (bookmarks.childFragmentManager.findFragmentByTag("dialog") as WarnDialog).requireView().findViewById<View>(R.id.dialog_positive).performClick()
        waitFor("the deletion") { db { RecordRepository.queryBookmarks() }.map { it.url } == listOf(search) }
        // The visible list follows the database and drops to a single row.
        waitFor("the list") { rows().size == 1 }
    }
}
