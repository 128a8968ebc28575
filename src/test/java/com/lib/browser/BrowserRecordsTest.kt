/*
 * Drives the browser activity under Robolectric through history, tabs and the most-visited record
 * in one test, and reads results from both the repository and the on-screen lists. History rows
 * are written through RecordRepository before the activity is built, so the history page finds
 * them on its first load. Every step goes through waitFor from BrowserTestBase, which runs the
 * main looper until its condition holds. page() always returns whatever fragment is current, so it
 * must be read again after each navigation. The steps share state in order: the tabs opened in the
 * middle part are still there when the last part visits a page.
 */
package com.lib.browser

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.browser.core.data.RecordRepository
import com.appkit.base.prefs.Preferences
import com.lib.browser.helper.BrowserWebViewManager
import com.lib.browser.page.BrowserFragment
import com.lib.browser.page.BrowserHistoryFragmentArgs
import com.lib.browser.pojo.History
import com.lib.browser.tab.TabManager
import com.miderex.testing.VpnTestSetup
import com.valvatec.base.dialog.WarnDialog
import com.zenbenia.logic.main.browser.BrowserActivity
import com.zenbenia.testing.DeviceStandIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat

/**
 * History by date, tabs within their limit, a page's title in its records. (One class a process:
 * the browser's database and tabs live with the process.)
 */
@RunWith(RobolectricTestRunner::class)
class BrowserRecordsTest : BrowserTestBase() {
    @Test
    fun historyAndTabs() {
        // One day in milliseconds, 86,400,000. The three rows fall on two dates: A and B a day
        // ago, with B one second later, and C now.
        val day = 24 * 3600 * 1000L
        val now = System.currentTimeMillis()
        db {
            RecordRepository.addHistory(History(0, now - day, "http://127.0.0.1:8397/a", "A", null))
            RecordRepository.addHistory(History(0, now - day + 1000, "http://127.0.0.1:8397/b", "B", null))
            RecordRepository.addHistory(History(0, now, "http://127.0.0.1:8397/c", "C", null))
        }
        activity = Robolectric.buildActivity(BrowserActivity::class.java, Intent()).setup().get()
        waitFor("the browser page") { page() is BrowserFragment && page().view != null }

        // history: newest first, under a header for each day; clearing all empties it
        (page() as BrowserFragment).navigate(R.id.action_browserFragment_to_browserHistoryFragment, BrowserHistoryFragmentArgs("browser").toBundle())
        val format = SimpleDateFormat("yyyy.MM.dd")
        // rows() keeps only children that have a text_date view, so a count of two means both date
        // headers, today and the day before, have loaded.
        waitFor("the history") { page().view?.findViewById<View>(R.id.rv_record_list) != null && rows(R.id.rv_record_list, R.id.text_date).size == 2 }
        // Headers read newest first: today's date, then the day before.
        assertEquals(listOf(format.format(now), format.format(now - day)), rows(R.id.rv_record_list, R.id.text_date))
        assertEquals(listOf("C", "B", "A"), rows(R.id.rv_record_list, R.id.text_website_title))
        val toolbar = page().requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        toolbar.menu.performIdentifierAction(R.id.action_menu_clear_history, 0)
        // Kept in a variable so the dialog lookup and the back press below reach the history
        // fragment itself, whatever page() returns later.
        val history = page()
        waitFor("the confirm") { history.childFragmentManager.findFragmentByTag("dialog")?.view != null }
        (history.childFragmentManager.findFragmentByTag("dialog") as WarnDialog).requireView().findViewById<View>(R.id.dialog_positive).performClick()
        // Both the database and the list must be empty. db blocks the test thread until the IO
        // read returns.
        waitFor("no history") { db { RecordRepository.getAllHistory() }.isEmpty() && rows(R.id.rv_record_list, R.id.text_website_title).isEmpty() }
        (history as com.valvatec.base.BaseFragment<*>).onBackPressed()
        waitFor("the browser page") { page() is BrowserFragment && page().view != null }

        // tabs: a second one is added and closed; past the limit the code refuses another
        page().requireView().findViewById<View>(R.id.text_tab_count).performClick()
        waitFor("the tabs") { page().view?.findViewById<View>(R.id.recycler_tabs) != null }
        page().requireView().findViewById<View>(R.id.image_add_tab).performClick()
        // Adding a tab returns to the browser page. The new tab is second and current, and the
        // counter shows 2.
        waitFor("two tabs") { page() is BrowserFragment && page().view != null }
        assertEquals(2, TabManager.tabCount())
        assertEquals(1, TabManager.currentIndex())
        assertEquals("2", page().requireView().findViewById<TextView>(R.id.text_tab_count).text.toString())
        // a page still loading in the tab left behind does not name the tab shown
        val shown = BrowserWebViewManager.instance.get(TabManager.currentTab()!!.id)
        val left = BrowserWebViewManager.instance.get(TabManager.allTabs()[0].id)
        shown.chromeClient.onReceivedTitle(shown.webView, "Shown")
        left.chromeClient.onReceivedTitle(left.webView, "Left behind")
        // Only the current tab's title is checked, so the wait passes only if the title from the
        // shown web view reaches that tab's record.
        waitFor("the shown tab's title") { TabManager.currentTab()?.title == "Shown" }
        page().requireView().findViewById<View>(R.id.text_tab_count).performClick()
        waitFor("the tabs") { page().view?.findViewById<View>(R.id.recycler_tabs) != null && rows(R.id.recycler_tabs, R.id.text_tab_title).size == 2 }
        val list = page().requireView().findViewById<RecyclerView>(R.id.recycler_tabs)
        // Closes the tab shown in the second row of the laid-out list.
        list.getChildAt(1).findViewById<View>(R.id.image_tab_close).performClick()
        waitFor("one tab") { TabManager.tabCount() == 1 && rows(R.id.recycler_tabs, R.id.text_tab_title).size == 1 }
        // Tabs are opened directly through TabManager until it reports full, so the button press
        // that follows is the one past the limit.
        while (!TabManager.isFull()) TabManager.newTab()
        page().requireView().findViewById<View>(R.id.image_add_tab).performClick()
        // The refusal shows only as a toast. The count check below proves that no tab was added.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.browser_tabs_limit_tip) }
        assertEquals(TabManager.MAX_TABS, TabManager.tabCount())
        waitFor("the browser page") { page() is BrowserFragment && page().view != null }

        // a visited page's title, once the web engine hands it over, names its site in most-visited
        DeviceStandIn.prepare(app)
        (page() as BrowserFragment).vm.visit(TabManager.currentTab(), "http://127.0.0.1:8397/privacy.html")
        waitFor("the site's title") { db { RecordRepository.getMostVisited("127.0.0.1") }?.title == "Privacy Policy" }
    }
}
