/*
 * Drives the app's dialogs in a Robolectric activity and records callbacks in events, so both
 * their order and count can be checked. ConnectResultDialog reports a button code (0 for
 * reconnect, 1 for OK) before its dismiss callback, and ignores back unless it is cancelable.
 * DismissibleDialog closes after 15000 ms or on OK, and calls its callback once. RateDialog
 * enables its right button only once a star is picked, and a good rating leads to the store.
 * tearDown resets the rating settings, which persist across tests.
 */
package app.dialog

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.device.DeveloperSettings
import app.device.RateDialogConfig
import com.miderex.testing.VpnTestSetup
import com.zenbenia.logic.R
import com.zenbenia.logic.main.widget.RateStarView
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: Activity
    private val events = mutableListOf<String>()
    private val longAgo get() = System.currentTimeMillis() - 21 * 60_000L

    @Before
    fun setUp() {
        VpnTestSetup.prepare(app)
        // setup() takes the activity through create, start and resume so that dialogs can attach
        // to it.
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        // the settings outlive a test in this process
        DeveloperSettings.instance.setHasRateDialogStarVersion(0)
        DeveloperSettings.instance.setLastShowRateDialogTime(0)
    }

    /**
     * Builds and shows a result dialog whose dismiss callback adds "dismiss" and whose click
     * callback adds "click" followed by the button's code.
     */
    private fun resultDialog(showReconnect: Boolean, cancelable: Boolean) =
        ConnectResultDialog(host, "title", "detail", showReconnect, cancelable, { events += "dismiss" }, { events += "click $it" })
            .apply { show() }

    @Test
    fun resultButtonsReportTheirCodeBeforeClosing() {
        val reconnect = resultDialog(showReconnect = true, cancelable = true)
        assertEquals(View.VISIBLE, reconnect.findViewById<TextView>(R.id.btnReconnect).visibility)
        reconnect.findViewById<TextView>(R.id.btnReconnect).performClick()
        // The click code is reported first, and the dismiss callback runs after it.
        assertEquals(listOf("click 0", "dismiss"), events)
        assertFalse(reconnect.isShowing)

        events.clear()
        val ok = resultDialog(showReconnect = true, cancelable = true)
        ok.findViewById<TextView>(R.id.btnOk).performClick()
        assertEquals(listOf("click 1", "dismiss"), events)
        assertFalse(ok.isShowing)
    }

    @Test
    fun backClosesOnlyACancelableResult() {
        val blocking = resultDialog(showReconnect = false, cancelable = false)
        assertEquals(View.GONE, blocking.findViewById<TextView>(R.id.btnReconnect).visibility)
        // Back on a non-cancelable dialog neither closes it nor calls any callback.
        blocking.onBackPressed()
        assertTrue(blocking.isShowing)
        assertEquals(emptyList<String>(), events)

        val cancelable = resultDialog(showReconnect = true, cancelable = true)
        cancelable.onBackPressed()
        assertFalse(cancelable.isShowing)
        // Only the second dialog's dismiss is recorded, since the first one never closed.
        assertEquals(listOf("dismiss"), events)
    }

    @Test
    fun connectedDialogClosesItselfAfterTheDismissTime() {
        val dialog = DismissibleDialog(host) { events += "dismiss" }
        dialog.show()
        // At 14900 ms the dialog is still up; the next 100 ms reach the 15000 ms mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14_900))
        assertTrue(dialog.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertFalse(dialog.isShowing)
        assertEquals(listOf("dismiss"), events)
    }

    @Test
    fun connectedDialogClosedByOkRunsItsCallbackOnce() {
        val dialog = DismissibleDialog(host) { events += "dismiss" }
        dialog.show()
        dialog.findViewById<TextView>(R.id.btnOk).performClick()
        assertFalse(dialog.isShowing)
        // Idling past the 15000 ms mark shows that the pending auto-close does not call the
        // callback a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        assertEquals(listOf("dismiss"), events)
    }

    @Test
    fun goodRatingEndsAtTheStoreAndStopsAsking() {
        val dialog = RateDialog(host) { events += "dismiss" }
        dialog.show()
        val right = dialog.findViewById<TextView>(R.id.btnRight)
        // The right button is disabled until a star is chosen.
        assertFalse(right.isEnabled)
        // four stars is the lowest good rating
        dialog.findViewById<RateStarView>(R.id.rateStarView).getChildAt(3).performClick()
        assertTrue(right.isEnabled)
        // The first press only changes the title, and no store page opens yet.
        right.performClick()
        assertEquals(app.getString(R.string.rate_good_title), dialog.findViewById<TextView>(R.id.textTitle).text.toString())
        assertNull(shadowOf(app).nextStartedActivity)

        // The second press closes the dialog and opens the store listing.
        right.performClick()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("dismiss"), events)
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.free.vpn.bunny", store.dataString)
        // Rating stores the version number that later blocks the dialog.
        assertEquals(30001039, DeveloperSettings.instance.hasRateDialogStarVersion2)
        // rated: not asked again, however long ago it was shown
        DeveloperSettings.instance.setLastShowRateDialogTime(1)
        // A last-shown time of 1 ms since the epoch would pass any interval, so only the stored
        // version can make this false.
        assertFalse(RateDialogConfig.instance.shouldShowRateDialog(app))
    }

    @Test
    fun skippedRatingAsksAgainAfterTheInterval() {
        DeveloperSettings.instance.setLastShowRateDialogTime(longAgo)
        val dialog = RateDialog(host) { events += "dismiss" }
        dialog.show()
        // showing restarts the interval
        assertFalse(RateDialogConfig.instance.shouldShowRateDialog(app))

        // Skip closes the dialog and calls dismiss, without opening the store or storing a
        // version.
        dialog.findViewById<TextView>(R.id.btnSkip).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("dismiss"), events)
        assertNull(shadowOf(app).nextStartedActivity)
        // Moving the last time back 21 minutes makes the dialog due again, which shows that
        // skipping did not mark it rated.
        DeveloperSettings.instance.setLastShowRateDialogTime(longAgo)
        assertTrue(RateDialogConfig.instance.shouldShowRateDialog(app))
    }
}
