/*
 * Tests the rate-dialog rule and the flag lookup. The dialog is due only when the remote switch is
 * on, the user has not rated, and the launch interval (20 minutes by default, or
 * launch_interval_time from fun_rate_dialog) has passed since the last showing. A check with no
 * last time recorded only stores the current time. longAgo is 21 minutes back, just past the
 * default interval. Flags match country codes in any case, and unknown or null codes fall back to
 * one drawable.
 */
package app.device

import android.content.Context
import com.miderex.sdk.exposed.model.Server
import com.miderex.testing.VpnTestSetup
import com.zenbenia.logic.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val rate = RateDialogConfig.instance
    private val settings = DeveloperSettings.instance
    private val longAgo get() = System.currentTimeMillis() - 21 * 60_000L

    @Before
    fun setUp() = VpnTestSetup.prepare(app)

    @After
    fun tearDown() {
        // the settings outlive a test in this process
        settings.setHasRateDialogStarVersion(0)
        settings.setLastShowRateDialogTime(0)
        // Clears remote sections so that a switch or interval set by one test does not carry into
        // the next.
        app.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit().clear().commit()
    }

    /** Keeps a section as the remote config keeps what it fetched. */
    private fun remoteSection(name: String, json: String) =
        app.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit().putString(name, json).commit()

    @Test
    fun rateDialogIsNeverShownWhenSwitchedOffOrAlreadyRated() {
        settings.setLastShowRateDialogTime(longAgo)
        // The switch is on by default, nothing is rated and 21 minutes have passed, so the dialog
        // is due.
        assertTrue(rate.shouldShowRateDialog(app))

        remoteSection("fun_rate_dialog", """{"switch": false}""")
        assertFalse(rate.shouldShowRateDialog(app))

        remoteSection("fun_rate_dialog", """{"switch": true}""")
        // A stored rated version blocks the dialog even with the switch back on and the interval
        // passed.
        settings.setHasRateDialogStarVersion(30001039)
        assertFalse(rate.shouldShowRateDialog(app))
    }

    @Test
    fun firstRateCheckOnlyRecordsTheBaseline() {
        val before = System.currentTimeMillis()
        // With no last time recorded, the check answers false and stores the current time as the
        // baseline, so the next check also answers false.
        assertFalse(rate.shouldShowRateDialog(app))
        assertTrue(settings.lastShowRateDialogTime2 >= before)
        assertFalse(rate.shouldShowRateDialog(app))
    }

    @Test
    fun rateDialogShowsOnceTheIntervalHasPassed() {
        // default interval: 20 minutes
        settings.setLastShowRateDialogTime(System.currentTimeMillis() - 19 * 60_000L)
        assertFalse(rate.shouldShowRateDialog(app))
        settings.setLastShowRateDialogTime(longAgo)
        assertTrue(rate.shouldShowRateDialog(app))

        remoteSection("fun_rate_dialog", """{"launch_interval_time": 30}""")
        // A launch_interval_time of 30 makes the same 21-minute gap too short.
        assertFalse(rate.shouldShowRateDialog(app))
    }

    private fun flag(code: String?) =
        ServerFlagMapper.getFlagResId(Server(1, "city", "nation", code, false, 1, null, 5))

    @Test
    fun flagsMatchCountryCodesInAnyCase() {
        assertEquals(R.drawable.us, flag("US"))
        assertEquals(R.drawable.us, flag("us"))
        // Uk maps to the gb drawable.
        assertEquals(R.drawable.gb, flag("Uk"))
    }

    @Test
    fun unknownOrMissingCountryGetsTheUnknownFlag() {
        assertEquals(R.drawable.unknowncountry, flag("XX"))
        assertEquals(R.drawable.unknowncountry, flag(null))
    }
}
