/*
 * One shared instance reads the "network_tools" section through its parent's delegates at every
 * call, so a refreshed remote config applies without a restart.
 */
package lib.core.app.data.config

import app.remoteconfig.RemoteConfigManager
import kit.base.RemoteConfigGroup

/**
 * The network tools' section of the remote config: the speed test's server list (a JSON array of
 * test points, or a quoted URL of one; null to use the bundled list), how long the connection
 * quality prompt holds before it can be closed, and whether the test result hides speed-up.
 */
class RemoteConfig private constructor() : RemoteConfigGroup("network_tools") {
    private val speedUpHidden by booleanProperty("speed_up_hidden", false)
    private val dialogHoldTime by intProperty("dialog_hold_time", 3000)

    /**
     * A missing key gives an empty string from optString, which ifEmpty turns into null, the same
     * result as an absent section.
     */
    fun getSpeedTestServers(): String? = RemoteConfigManager.getSection(group)?.optString("speed_test_servers")?.ifEmpty { null }

    fun getDialogHoldTime(): Long = dialogHoldTime.toLong()

    fun isSpeedUpHidden(): Boolean = speedUpHidden

    companion object {
        @JvmStatic
        val instance = RemoteConfig()
    }
}
