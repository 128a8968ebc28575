/*
 * Checks that remote config sections, kept as JSON strings under their own names in the
 * remote_config preferences, override defaults key by key. With nothing kept, each config object
 * returns its built-in default. A kept section changes only the keys it contains, and the same key
 * in another section's JSON has no effect. tearDown clears the preferences because they persist
 * across tests in the process.
 */
package app.config

import android.content.Context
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

@RunWith(RobolectricTestRunner::class)
class ConfigTest {
    private val app = RuntimeEnvironment.getApplication()
    private val kept get() = app.getSharedPreferences("remote_config", Context.MODE_PRIVATE)

    @Before
    fun setUp() = VpnTestSetup.prepare(app)

    @After
    fun tearDown() {
        kept.edit().clear().commit()
    }

    /** Keeps a section as the remote config keeps what it fetched. */
    private fun remoteSection(name: String, json: String) = kept.edit().putString(name, json).commit()

    @Test
    fun withoutRemoteSectionsTheDefaultsApply() {
        assertTrue(AdCtrConfig.INSTANCE.connectSuccessDialogSwitch)
        assertEquals(15000, AdCtrConfig.INSTANCE.connectSuccessDialogDismissTime)
        assertEquals(2000, AppBaseConfig.INSTANCE.splashPageTime)
        // ConnectionConfig2 is this package's config, not the SDK's ConnectionConfig.
        assertEquals(20, ConnectionConfig2.INSTANCE.connectTimeout)
    }

    @Test
    fun remoteValuesOverrideTheirKeysInTheirOwnSection() {
        remoteSection("fun_adctr_ctrl", """{"connect_success_dialog_switch": false, "connect_success_dialog_dismiss_time": 3000}""")
        remoteSection("fun_connection", """{"connect_server_timeout": 45}""")
        // a key of another section does not leak into this one
        remoteSection("fun_app_base", """{"connect_server_timeout": 99}""")

        assertFalse(AdCtrConfig.INSTANCE.connectSuccessDialogSwitch)
        assertEquals(3000, AdCtrConfig.INSTANCE.connectSuccessDialogDismissTime)
        // 45 comes from fun_connection's connect_server_timeout, not from the 99 placed in
        // fun_app_base.
        assertEquals(45, ConnectionConfig2.INSTANCE.connectTimeout)
        // keys the section lacks keep their defaults
        assertEquals(0, ConnectionConfig2.INSTANCE.connectedDelayTime)
        // fun_app_base was written, but its JSON has no splash key, so the default stays.
        assertEquals(2000, AppBaseConfig.INSTANCE.splashPageTime)
    }
}
