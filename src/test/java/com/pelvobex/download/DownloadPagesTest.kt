/*
 * Drives the downloads list page and the download settings page, each hosted alone in a bare
 * AppCompatActivity, against a real DownloadDispatcher fed by FileServerStandIn. The list test
 * adds a task straight through the dispatcher, waits for the page to show it done, then deletes it
 * from its row. The settings test clicks the switches and the task-limit picker and reads
 * Settings.settings back.
 */
package com.pelvobex.download

import android.app.NotificationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.miderex.testing.VpnTestSetup
import com.pelvobex.testing.FileServerStandIn
import com.valvatec.base.widget.CheckableImageView
import com.zenbenia.logic.R
import com.zenbenia.logic.main.browser.dialog.SelectDialog
import com.zenbenia.logic.main.browser.download.BrowserDownloadSettingFragment
import com.zenbenia.logic.main.browser.download.DownloadsFragment
import core.common.browser.ext.Settings
import core.download.engine.model.DownloadUrl
import core.download.engine.model.NormalTaskParam
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DownloadPagesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val served = File(app.cacheDir, "served").apply { mkdirs() }
    private val downloads = File(app.filesDir, "dl")
    private lateinit var server: FileServerStandIn

    @Before
    fun setUp() {
        VpnTestSetup.prepare(app)
        server = FileServerStandIn(served)
    }

    @After
    fun tearDown() {
        DownloadDispatcher.release()
        server.stop()
    }

    /**
     * commitNow runs the transaction at once, so the fragment's view exists when this returns.
     */
    private fun show(fragment: Fragment): View {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    /**
     * Idles the main looper and sleeps 20 ms per round until cond holds, failing after 60 s; the
     * sleep gives the download real time to progress.
     */
    private fun waitFor(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 60000
        while (!cond()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Collects the text of every TextView under view, depth first and in child order, including
     * empty strings.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theListShowsAFinishedDownloadAndItsDeleteRemovesIt() {
        File(served, "clip.mp4").writeBytes(ByteArray(30 * 1024) { it.toByte() })
        val page = show(DownloadsFragment())
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        DownloadDispatcher.createTask(NormalTaskParam(DownloadUrl("http://127.0.0.1:${server.port}/clip.mp4"), downloads, "clip.mp4"))
        // A row text starting with Done marks completion; the header count Downloaded (1) and the
        // file name are checked after that.
        waitFor { texts(list).any { it.startsWith("Done") } }
        assertTrue(texts(list).containsAll(listOf("Downloaded (1)", "clip.mp4")))
        assertEquals(View.GONE, page.findViewById<View>(R.id.text_empty).visibility)

        // With only one row, findViewById reaches that row's delete button; the click empties the
        // adapter and removes the file from disk.
        list.findViewById<View>(R.id.btn_delete).performClick()
        waitFor { list.adapter!!.itemCount == 0 }
        assertFalse(File(downloads, "clip.mp4").exists())
    }

    @Test
    fun theSettingsPageSetsWifiOnlyAndTheTaskLimit() {
        val page = show(BrowserDownloadSettingFragment())
        // The switch writes Settings.settings directly, with no confirm step.
        page.findViewById<CheckableImageView>(R.id.switch_only_wifi).performClick()
        assertTrue(Settings.settings.isOnlyWifi)

        page.findViewById<View>(R.id.layout_max_tasks).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = page.context as AppCompatActivity
        // The picker is found in the first hosted fragment's child fragment manager, under the tag
        // dialog.
        val fragment = activity.supportFragmentManager.fragments[0]
        val dialog = fragment.childFragmentManager.findFragmentByTag("dialog") as SelectDialog
        val rows = dialog.requireView().findViewById<RecyclerView>(R.id.recycle_view)
        // The rows are measured and laid out by hand so a view holder exists at position 0, which
        // the test expects to stand for a limit of 1.
        rows.measure(0, 0); rows.layout(0, 0, 1000, 1000)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        dialog.requireView().findViewById<View>(R.id.dialog_positive).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, Settings.settings.maxTasks)
        assertEquals("1", page.findViewById<TextView>(R.id.tv_max_tasks).text.toString())

        // while the system blocks the app's notifications, turning them on only offers its settings
        Settings.settings.isShowNotification = false
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val off = show(BrowserDownloadSettingFragment())
        // Clears the services started so far, so nextStartedService below can only see one started
        // by the click.
        shadowOf(app).clearStartedServices()
        off.findViewById<View>(R.id.switch_show_notification).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(Settings.settings.isShowNotification)
        assertFalse(off.findViewById<CheckableImageView>(R.id.switch_show_notification).isChecked)
        assertNull(shadowOf(app).nextStartedService)
    }
}
