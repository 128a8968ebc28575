/*
 * Checks NativeAdManager's per-placement switches under Robolectric. Banners are off by default
 * and other placements are on, and a boolean in the native_and_banner_switch preferences overrides
 * either. tearDown clears those switches so each test starts from the defaults.
 */
package app.bunny.ad

import android.os.Looper
import app.core.storage.prefs.ConfigStore
import com.miderex.testing.VpnTestSetup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdManagersTest {
    private val app = RuntimeEnvironment.getApplication()
    private val switches get() = ConfigStore.getPrefs("buss", "native_and_banner_switch")
    private val ads = NativeAdManager.instance

    @Before
    fun setUp() = VpnTestSetup.prepare(app)

    @After
    fun tearDown() {
        switches.edit().clear().commit()
    }

    @Test
    fun bannersAreOffAndOtherPlacementsOnUnlessSwitched() {
        assertFalse(ads.isNativeEnabled("home_banner"))
        // A mixed-case banner name is off as well.
        assertFalse(ads.isNativeEnabled("Home_BANNER"))
        assertTrue(ads.isNativeEnabled("connect_1_nat"))

        switches.edit().putBoolean("home_banner", true).putBoolean("connect_1_nat", false).commit()
        assertTrue(ads.isNativeEnabled("home_banner"))
        assertFalse(ads.isNativeEnabled("connect_1_nat"))
    }

    @Test
    fun disabledPlacementAnswersFalseWithoutLoading() {
        val answers = mutableListOf<Boolean>()
        switches.edit().putBoolean("connect_1_nat", false).commit()
        // A disabled placement answers false synchronously, before loadAd returns.
        NativeAdManager.loadAd("connect_1_nat") { answers += it }
        assertEquals(listOf(false), answers)

        // an enabled one asks the ad cache, which answers later on the main thread
        answers.clear()
        NativeAdManager.loadAd("test_nat") { answers += it }
        assertEquals(emptyList<Boolean>(), answers)
        // Running the main looper delivers the cache's answer, which is false here.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false), answers)
    }
}
