/*
 * Both factories return delegates that ask RemoteConfigManager for the section on every read and
 * cache nothing, so a refreshed config shows up at the next access; a subclass passes its section
 * name to the constructor once.
 */
package kit.base

import app.remoteconfig.RemoteConfigManager
import kotlin.properties.ReadOnlyProperty

/**
 * One section of the remote config, by name. Each property reads its key from the section the
 * remote config holds now, or its default while the section or the key is absent.
 */
open class RemoteConfigGroup(val group: String) {

    fun booleanProperty(key: String, default: Boolean): ReadOnlyProperty<Any?, Boolean> =
        ReadOnlyProperty { _, _ -> RemoteConfigManager.getSection(group)?.optBoolean(key, default) ?: default }

    fun intProperty(key: String, default: Int): ReadOnlyProperty<Any?, Int> =
        ReadOnlyProperty { _, _ -> RemoteConfigManager.getSection(group)?.optInt(key, default) ?: default }
}
