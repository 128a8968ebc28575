/*
 * Checks DownloadDispatcher end to end under Robolectric. Each test writes random bytes into a
 * served folder and FileServerStandIn serves them. The test adds a task that writes into a
 * separate downloads folder, then polls the dispatcher's live lists or its task query while
 * pumping the main looper. Setup prepares the app with VpnTestSetup and throttles the server to
 * 200 KiB per second, so a transfer of a few hundred KiB lasts long enough to be seen mid-way,
 * paused or queued. Teardown releases the dispatcher and stops the server after every test.
 */
package com.pelvobex.download

import android.app.NotificationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import com.miderex.testing.VpnTestSetup
import com.pelvobex.testing.FileServerStandIn
import com.zenbenia.logic.main.browser.BrowserActivity
import com.zenbenia.logic.main.browser.download.DownloadService
import com.zenbenia.logic.main.browser.download.NotificationReceiver
import core.common.browser.ext.Settings
import core.download.engine.model.DownloadUrl
import core.download.engine.model.NormalTaskParam
import core.download.engine.model.TaskInfo
import java.io.File
import kotlin.random.Random
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class DownloadDispatcherTest {
    private val app = RuntimeEnvironment.getApplication()
    private val served = File(app.cacheDir, "served").apply { mkdirs() }
    /**
     * Tasks write here, apart from served, so a task never writes over the file the server is
     * reading.
     */
    private val downloads = File(app.filesDir, "dl")
    private lateinit var server: FileServerStandIn

    @Before
    fun setUp() {
        VpnTestSetup.prepare(app)
        // At 200 * 1024 bytes per second, the 150 KiB file of the first test takes about 0.75 s
        // and the 300 KiB one of the pause test about 1.5 s, which leaves time to see progress or
        // pause before the end.
        server = FileServerStandIn(served, bytesPerSecond = 200 * 1024)
    }

    @After
    fun tearDown() {
        DownloadDispatcher.release()
        server.stop()
    }

    /**
     * Returns the written bytes so a test can compare the downloaded file byte for byte; with
     * random content, a partial or shifted copy won't match by chance.
     */
    private fun serve(name: String, size: Int) = Random.nextBytes(size).also { File(served, name).writeBytes(it) }

    /**
     * Downloads the served name into downloads under the same name; the !! fails the test at once
     * if createTask returns null.
     */
    private fun add(name: String) = DownloadDispatcher.createTask(
        NormalTaskParam(DownloadUrl("http://127.0.0.1:${server.port}/$name"), downloads, name)
    )!!

    /**
     * queryTaskInfo answers through a callback, so this waits until that callback has set info. A
     * null answer leaves info null and the wait runs into its timeout, so this suits only tasks
     * that still exist.
     */
    private fun status(task: TaskInfo): String? {
        var info: TaskInfo? = null
        DownloadDispatcher.queryTaskInfo(task.taskKey) { info = it }
        waitFor { info != null }
        return info?.status
    }

    /**
     * Checks cond every 20 ms and idles the main looper each round so posted callbacks and
     * LiveData updates run; fails with "timed out" after the given seconds, 60 by default. The
     * real sleep lets wall-clock time pass, which the throttled server needs.
     */
    private fun waitFor(seconds: Int = 60, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!cond()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * A task counts as done once its key is in the live completed list; an unset value reads as an
     * empty list.
     */
    private fun done(task: TaskInfo) =
        DownloadDispatcher.getLiveCompleteTaskInfos().value.orEmpty().any { it.taskKey == task.taskKey }

    /** Wi-Fi comes up: the system reports the new network to its callbacks. */
    private fun wifiArrives() {
        // Sets a connected Wi-Fi network as active, then calls onAvailable on a copy of the
        // registered callbacks, so a callback that unregisters itself can't disturb the loop.
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        cm.networkCallbacks.toList().forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
    }

    @Test
    fun aDownloadWritesTheWholeFileWithProgressAndFinishedNotifications() {
        val bytes = serve("movie.mp4", 150 * 1024)
        // The service is created before the task so its notifications cover the transfer; id 102
        // carries the running count and 103 the finished count, as the assertions below read them.
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        val task = add("movie.mp4")
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Waits for the first bytes so the downloading notice has been posted before its title is
        // read.
        waitFor { DownloadDispatcher.getLiveTaskInfos().value.orEmpty().any { it.downloadedLength > 0 } }
        assertEquals("1 downloading", shadowOf(nm.getNotification(102)).contentTitle)

        waitFor { done(task) }
        assertArrayEquals(bytes, File(downloads, "movie.mp4").readBytes())
        assertEquals("SUCCESS", status(task))
        // A finished task leaves the live active list, which is why its status comes from
        // queryTaskInfo.
        assertTrue(DownloadDispatcher.getLiveTaskInfos().value.orEmpty().isEmpty())
        waitFor { nm.getNotification(103) != null }
        assertEquals("Downloads completed: 1", shadowOf(nm.getNotification(103)).contentTitle)

        // a new task updates the downloading notice and is paused; the ended service leaves it unobserved
        serve("more.mp4", 150 * 1024)
        val more = add("more.mp4")
        waitFor { DownloadDispatcher.getLiveTaskInfos().value.orEmpty().any { it.downloadedLength > 0 } }
        DownloadDispatcher.pauseTask(more.taskKey)
        assertEquals("PAUSE", status(more))
        service.onDestroy()
        assertFalse(DownloadDispatcher.getAutoManageLiveTaskInfo(more.taskKey).hasObservers())

        // tapping the finished notice opens the download list
        NotificationReceiver().onReceive(app, shadowOf(nm.getNotification(103).contentIntent).savedIntent)
        // The receiver is expected to start BrowserActivity with nav_to_dl set and to reset
        // DownloadService.completedCount to 0.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(BrowserActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.getBooleanExtra("nav_to_dl", false))
        assertEquals(0, DownloadService.completedCount.get())

        // a service started while no task is active stops at once
        while (shadowOf(app).nextStoppedService != null) continue
        // Earlier stop requests were drained just above, so the stopped service read next can only
        // come from this create, made while no task is active.
        val again = Robolectric.buildService(DownloadService::class.java).create()
        assertEquals(DownloadService::class.java.name, shadowOf(app).nextStoppedService?.component?.className)
        again.destroy()
    }

    @Test
    fun aSecondTaskWaitsWhileTheLimitIsReachedThenRuns() {
        // With maxTasks at 1, b stays PENDING while a (100 KiB at 200 KiB/s, about half a second)
        // runs, and b starts only after a completes.
        Settings.settings.maxTasks = 1
        serve("a.bin", 100 * 1024)
        serve("b.bin", 20 * 1024)
        val a = add("a.bin")
        val b = add("b.bin")
        assertEquals("START", status(a))
        assertEquals("PENDING", status(b))
        waitFor { done(a) }
        waitFor { done(b) }
        assertEquals(20 * 1024L, File(downloads, "b.bin").length())
    }

    @Test
    fun pauseStopsTheTransferAndResumeFinishesIt() {
        val bytes = serve("big.zip", 300 * 1024)
        val task = add("big.zip")
        val file = File(downloads, "big.zip")
        // Pauses after the first bytes land and before the 300 KiB can finish, which takes about
        // 1.5 s at the throttled rate.
        waitFor { file.length() > 0 }
        DownloadDispatcher.pauseTask(task.taskKey)
        assertEquals("PAUSE", status(task))
        val kept = file.length()
        // The 400 ms sleep shows the length has stopped growing; kept being below the full size
        // proves the pause came mid-transfer.
        Thread.sleep(400)
        assertEquals(kept, file.length())
        assertTrue(kept < bytes.size)

        // scheduleTask resumes the paused task; the byte-for-byte check shows the resumed part
        // joins the kept part with no gap or repeat.
        DownloadDispatcher.scheduleTask(task.taskKey)
        waitFor { done(task) }
        assertArrayEquals(bytes, file.readBytes())
    }

    @Test
    fun downloadsFinishedBeforeARestartStayListedWhenANewOneFinishes() {
        serve("a.bin", 10 * 1024)
        serve("b.bin", 10 * 1024)
        val first = add("a.bin")
        waitFor { status(first) == "SUCCESS" }
        // the app starts again: the first download is now only in the database
        DownloadDispatcher.release()
        // Initializing again after release mimics a restart. done(first) then holds only if the
        // completed list brings back the stored first task once the second finishes.
        DownloadDispatcher.initialize(File(app.filesDir, "download"))
        val second = add("b.bin")
        waitFor { status(second) == "SUCCESS" }
        waitFor(10) { done(first) && done(second) }
    }

    @Test
    fun deleteRemovesTheTaskAndItsFile() {
        serve("doc.pdf", 10 * 1024)
        val task = add("doc.pdf")
        waitFor { done(task) }
        var deleted = false
        // true asks for the file to be deleted as well; the callback reports whether deletion
        // succeeded.
        DownloadDispatcher.deleteTask(task.taskKey, true) { deleted = it }
        waitFor { deleted }
        assertFalse(File(downloads, "doc.pdf").exists())
        assertFalse(done(task))
        // info starts as a record keyed x, so the wait can tell a callback that has run from one
        // that hasn't, even when the answer is null.
        var info: TaskInfo? = TaskInfo("x", "", 0, 0)
        DownloadDispatcher.queryTaskInfo(task.taskKey) { info = it }
        waitFor { info?.taskKey != "x" }
        assertNull(info)
    }

    @Test
    fun withWifiOnlyTasksWaitForWifiAndRunWhenItComes() {
        // With isOnlyWifi set and no Wi-Fi reported, both tasks sit in WAIT_NETWORK, and the 300
        // ms sleep shows no file is created meanwhile.
        Settings.settings.isOnlyWifi = true
        serve("song.mp3", 10 * 1024)
        serve("clip.mp4", 10 * 1024)
        val task = add("song.mp3")
        val other = add("clip.mp4")
        assertEquals("WAIT_NETWORK", status(task))
        assertEquals("WAIT_NETWORK", status(other))
        Thread.sleep(300)
        assertFalse(File(downloads, "song.mp3").exists())

        // Both tasks must finish after a single network callback, so every waiting task resumes,
        // not only the first.
        wifiArrives()
        waitFor { done(task) && done(other) }
    }

    @Test
    fun theUrlCheckRefusesWhatCannotBeDownloadedAndFlagsKnownTasks() {
        serve("ok.txt", 100)
        val results = HashMap<String, Int>()
        // An ftp scheme, an http path the server lacks, and a served file. The callbacks may
        // arrive in any order, so results are keyed by URL.
        for (url in listOf("ftp://127.0.0.1/x", "http://127.0.0.1:${server.port}/missing", "http://127.0.0.1:${server.port}/ok.txt")) {
            DownloadDispatcher.checkUrl(DownloadUrl(url), true) { results[url] = it.code }
        }
        waitFor { results.size == 3 }
        // Only the served file is expected to get code 10000; the other two may get any other
        // code.
        assertNotEquals(10000, results["ftp://127.0.0.1/x"])
        assertNotEquals(10000, results["http://127.0.0.1:${server.port}/missing"])
        assertEquals(10000, results["http://127.0.0.1:${server.port}/ok.txt"])

        val task = add("ok.txt")
        waitFor { done(task) }
        var again = 0
        DownloadDispatcher.checkUrl(DownloadUrl("http://127.0.0.1:${server.port}/ok.txt"), true) { again = it.code }
        waitFor { again != 0 }
        // Once a finished task exists for the same URL, the same check answers 10001 instead of
        // 10000.
        assertEquals(10001, again)
    }
}
