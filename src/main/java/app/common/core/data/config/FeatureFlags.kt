/*
 * Groups remote-config switches. The country section holds two flags, both off unless the config
 * turns them on, and exposes them through plain getters.
 */
package app.common.core.data.config

import kit.base.RemoteConfigGroup

/** Feature switches of the server picker, from the remote config. */
object FeatureFlags {
    /**
     * The country setup: when active, the picker opens on the premium tab; and whether an
     * auto-connect first asks (AutoConnectDialog).
     */
    object Country : RemoteConfigGroup("country") {
        private val active by booleanProperty("active", false)
        private val askAutoConnect by booleanProperty("ask_auto_connect", false)

        fun isActive(): Boolean = active

        fun shouldAskAutoConnect(): Boolean = askAutoConnect
    }
}
