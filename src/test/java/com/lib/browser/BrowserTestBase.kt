/*
 * Holds what the browser tests share: a setup that marks the browser's consent as given, a wait
 * loop that drives the main looper, a blocking database call, and readers for the current fragment
 * and the rows of its lists. Tests must assign activity before they call page() or rows().
 */
package com.lib.browser

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.appkit.base.prefs.Preferences
import com.miderex.testing.VpnTestSetup
import com.zenbenia.logic.main.browser.BrowserActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the browser tests share: the browser's consent given, its current page and its lists. */
abstract class BrowserTestBase {
    protected val app = RuntimeEnvironment.getApplication()
    protected lateinit var activity: BrowserActivity

    @Before
    fun prepare() {
        VpnTestSetup.prepare(app)
        // Set in the @Before step, so the flag is in place before any test builds the activity.
        Preferences.agreed = true
    }

    /**
     * Runs the block on the IO dispatcher and blocks the calling thread until its value comes
     * back.
     */
    protected fun <T> db(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Each try advances the main looper by 50 ms of virtual time and checks the condition, then
     * sleeps 10 ms of real time so other threads can move. The default 300 tries give 15 s of
     * looper time before the failure names what was awaited.
     */
    protected fun waitFor(what: String, tries: Int = 300, condition: () -> Boolean) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    protected fun page(): Fragment {
        val host = activity.supportFragmentManager.findFragmentById(com.zenbenia.logic.R.id.nav_host_fragment_activity_browser) as NavHostFragment
        // Throws if the navigation host has no primary fragment yet.
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /** The list laid out on a tall screen, so its rows are its children. */
    protected fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        // EXACTLY specs fix the size at 1080 by 4000 pixels whatever the window is, so layout
        // makes a child for every row that fits in 4000 pixels.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    /** The texts of a list's rows, once laid out. */
    protected fun rows(listId: Int, textId: Int): List<String> {
        val list = laidOut(page().requireView().findViewById(listId))
        // Children without the given text view are dropped, so one list can be read as its headers
        // or as its entries, depending on the id passed.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(textId)?.text?.toString() }
    }
}
