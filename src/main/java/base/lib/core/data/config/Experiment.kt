/*
 * Each constant reads its own boolean key from the section; a missing section or key leaves the
 * experiment off.
 */
package base.lib.core.data.config

import app.remoteconfig.RemoteConfigManager

/** Experiments switched on by the remote config section "experiment". */
enum class Experiment(private val key: String) {
    TRIAL("trial");

    fun isEnabled(): Boolean = RemoteConfigManager.getSection("experiment")?.optBoolean(key, false) ?: false
}
