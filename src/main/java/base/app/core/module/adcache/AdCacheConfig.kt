/*
 * Reads its switches through the group's property delegates, with defaults of enabled and 5
 * minutes; cacheIds reads the section directly.
 */
package base.app.core.module.adcache

import app.remoteconfig.RemoteConfigManager
import kit.base.RemoteConfigGroup

/**
 * The ad-cache refresh (remote config section "ad_cache"): whether it runs, how many minutes a
 * cached ad lasts, and which native placements it keeps filled.
 */
object AdCacheConfig : RemoteConfigGroup("ad_cache") {
    private val enabled by booleanProperty("enabled", true)
    private val timeout by intProperty("timeout_minutes", 5)

    fun isEnabled() = enabled

    fun timeoutMinutes() = timeout

    fun cacheIds(): List<String> {
        // A missing section or array gives the two default ids, but an empty array gives an empty
        // list.
        val ids = RemoteConfigManager.getSection(group)?.optJSONArray("cache_ids") ?: return listOf("home_nat", "test_nat")
        return List(ids.length()) { ids.getString(it) }
    }
}
