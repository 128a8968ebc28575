package com.lib.browser

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lib.browser.page.BrowserFragment
import com.lib.browser.tab.TabManager
import com.pelvobex.download.DownloadDispatcher
import com.pelvobex.testing.FileServerStandIn
import com.zenbenia.logic.R
import com.zenbenia.logic.main.browser.BrowserActivity
import com.zenbenia.logic.main.browser.dialog.DownloadAddSuccessDialog
import com.zenbenia.logic.main.browser.dialog.FileInfoDialog
import com.zenbenia.logic.main.browser.dialog.InputDialog
import com.zenbenia.logic.main.browser.download.DownloadsFragment
import com.zenbenia.testing.DeviceStandIn
import core.common.browser.download.parse.model.DownloadManager
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * A video the page's analyzer finds is added from its sheet: each option checked, storage asked
 * for, a rename kept only when valid, the file written whole and listed done, a name the folder
 * holds numbered; a link already in the list or refused by its server is not added.
 */
@RunWith(RobolectricTestRunner::class)
class BrowserDownloadTest : BrowserTestBase() {
    private val served = File(app.cacheDir, "served").apply { mkdirs() }
    private lateinit var server: FileServerStandIn

    @Before
    fun serve() {
        server = FileServerStandIn(served)
    }

    @After
    fun stop() {
        DownloadDispatcher.release()
        server.stop()
    }

    private fun report(title: String, name: String) = TabManager.currentTab()!!.webView!!.bridgeHelper.handleMessage(null,
        """{"title":"$title","sources":[{"url":"http://127.0.0.1:${server.port}/$name","quality":"720p"}]}""")

    private fun sheet() = page().childFragmentManager.findFragmentByTag(FileInfoDialog.TAG)?.takeIf { it.isAdded }?.view

    private fun texts(view: View): List<String> {
        if (view is RecyclerView) laidOut(view)
        return when (view) {
            is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    private fun option() = texts(sheet()!!.findViewById(R.id.recycler_view))

    /** Past the buttons' debounce time. */
    private fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    /** The system's permission dialog, answered by the user. */
    private fun answerPermission(allow: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions)
        if (allow) shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
    }

    private fun analyze() {
        page().requireView().findViewById<View>(R.id.image_analyze).performClick()
        waitFor("the checked options") { sheet() != null && option().size == 11 }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text wraps as on a device
    fun aVideoTheAnalyzerFindsIsAddedFromItsSheetAndListedDone() {
        DeviceStandIn.prepare(app) // the page with the films, and the analyzer server
        activity = Robolectric.buildActivity(BrowserActivity::class.java, Intent().putExtra("url", "http://127.0.0.1:8397/cats.html")).setup().get()
        waitFor("the page") { page() is BrowserFragment && page().view?.findViewById<View>(R.id.image_analyze)?.isShown == true }

        // the analyzer's script reports the page's films, and each one's link is checked
        analyze()
        assertEquals("Cats", sheet()!!.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Download/bunny", sheet()!!.findViewById<TextView>(R.id.text_folder).text.toString())
        val mb = { n: Long -> Formatter.formatFileSize(app, n shl 20) }
        assertEquals(listOf("720p", mb(1), "MP4", "480p", mb(4), "MP4", "1080p", mb(4), "MP4", "360p", app.getString(R.string.browser_link_invalid)), option())

        // a name a file can't take is refused; a valid one renames the download
        sheet()!!.findViewById<View>(R.id.image_edit).performClick()
        val sheetChildren = page().childFragmentManager.findFragmentByTag(FileInfoDialog.TAG)!!.childFragmentManager
        waitFor("the rename dialog") { sheetChildren.fragments.any { it is InputDialog && it.view != null } }
        val rename = sheetChildren.fragments.first { it is InputDialog }.requireView()
        rename.findViewById<EditText>(R.id.dialog_input).setText("bad/name")
        rename.findViewById<View>(R.id.dialog_positive).performClick()
        pause()
        assertEquals("Cats", sheet()!!.findViewById<TextView>(R.id.title).text.toString())
        rename.findViewById<EditText>(R.id.dialog_input).setText("Kittens")
        pause()
        rename.findViewById<View>(R.id.dialog_positive).performClick()
        waitFor("the new name") { sheet()!!.findViewById<TextView>(R.id.title).text.toString() == "Kittens" }

        // storage refused: nothing is added; allowed: the click goes on and the task is added
        sheet()!!.findViewById<View>(R.id.button_download).performClick()
        answerPermission(false)
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.browser_access_fail) }
        assertTrue(DownloadDispatcher.getLiveTaskInfos().value.isNullOrEmpty())
        pause()
        sheet()!!.findViewById<View>(R.id.button_download).performClick()
        pause()
        answerPermission(true)
        val file = File(DownloadManager.folder, "Kittens.mp4")
        waitFor("the task-added sheet") {
            page().childFragmentManager.fragments.any { it is DownloadAddSuccessDialog && it.view != null }
        }
        val added = page().childFragmentManager.fragments.first { it is DownloadAddSuccessDialog }.requireView()
        assertEquals("Kittens.mp4", added.findViewById<TextView>(R.id.tv_describe).text.toString())
        // a name too long for two lines is cut in its middle, so its extension shows
        added.findViewById<TextView>(R.id.tv_describe).apply {
            text = "Kittens ".repeat(40) + "end.mp4"
            measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
            assertTrue(text.toString(), text.startsWith("Kittens") && text.contains("\u2026") && text.endsWith("end.mp4"))
        }
        waitFor("the whole file", 1500) { DownloadDispatcher.getLiveCompleteTaskInfos().value.orEmpty().any { it.fileName == "Kittens.mp4" } }
        assertEquals(1L shl 20, file.length())

        added.findViewById<View>(R.id.btn_view).performClick()
        waitFor("the download list") { page() is DownloadsFragment && page().view != null }
        waitFor("the finished row") { texts(page().requireView().findViewById(R.id.recycler_view)).containsAll(listOf("Kittens.mp4")) }

        // the same link again is already in the list (its row keeps its size); a link its server
        // refuses is invalid
        activity.onBackPressed()
        waitFor("the browser page") { page() is BrowserFragment && page().view != null }
        analyze()
        sheet()!!.findViewById<View>(R.id.button_download).performClick()
        assertEquals(app.getString(R.string.browser_controller_this_link_exists), ShadowToast.getTextOfLatestToast())
        sheet()!!.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(3).performClick()
        pause()
        sheet()!!.findViewById<View>(R.id.button_download).performClick()
        assertEquals(app.getString(R.string.browser_link_invalid), ShadowToast.getTextOfLatestToast())
        assertEquals(1, DownloadDispatcher.getLiveCompleteTaskInfos().value!!.size)

        // another file of a name the folder holds is numbered, not written over it
        val bytes = ByteArray(64 * 1024) { it.toByte() }
        File(served, "kittens.mp4").writeBytes(bytes)
        report("Kittens", "kittens.mp4")
        waitFor("the check") { sheet() != null && option().contains("MP4") }
        pause()
        sheet()!!.findViewById<View>(R.id.button_download).performClick()
        waitFor("the second file") { DownloadDispatcher.getLiveCompleteTaskInfos().value.orEmpty().any { it.fileName == "Kittens (1).mp4" } }
        assertArrayEquals(bytes, File(DownloadManager.folder, "Kittens (1).mp4").readBytes())
    }
}
