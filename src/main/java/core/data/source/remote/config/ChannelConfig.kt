/*
 * Reads two channel values from the remote config. With no channel section, isCN gives false and
 * the gray type is empty.
 */
package core.data.source.remote.config

import app.remoteconfig.RemoteConfigManager

/** The distribution channel's settings in the remote config (section "channel"). */
object ChannelConfig {
    fun isCN(): Boolean = RemoteConfigManager.getSection("channel")?.optBoolean("cn") ?: false

    fun getGrayType(): String = RemoteConfigManager.getSection("channel")?.optString("gray_type") ?: ""
}
