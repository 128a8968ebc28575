/*
 * Reads two switches of the vip_quota section through Java-callable getters. The list switch
 * defaults to on and the trial switch to off.
 */
package app.client.ui.main.data

import kit.base.RemoteConfigGroup

/**
 * The remote config of the free user's VIP offers: whether a subscriber's list also holds the
 * free servers, and whether taps on servers first offer the free trial of the subscription.
 */
object VipQuota : RemoteConfigGroup("vip_quota") {
    private val enabled by booleanProperty("enabled", true)
    private val trial by booleanProperty("trial", false)

    @JvmStatic
    fun isEnabled(): Boolean = enabled

    @JvmStatic
    fun hasTrial(): Boolean = trial
}
